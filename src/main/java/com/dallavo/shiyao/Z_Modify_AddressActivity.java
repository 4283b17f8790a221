/*
 * Shows the item_modify layout as this activity's screen and does nothing more once created.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.os.Bundle;

import com.bjldwx.ugo.R;

public class Z_Modify_AddressActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_modify);
	}
	
	
}
