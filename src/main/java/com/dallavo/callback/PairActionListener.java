/*
 * Two no-argument callbacks, one for a first action and one for a second.
 */
package com.dallavo.callback;

public interface PairActionListener {
	
	public void onFirstAction();
	
	public void onSecondAction();
	
}
