/*
 * Callback for list loads, reporting either a success list or a failure.
 */
package com.dallavo.listener;

import java.util.ArrayList;

public interface ListResultListener {

	void onSuccess(ArrayList lists);

	void onFailure(ArrayList lists);

}
