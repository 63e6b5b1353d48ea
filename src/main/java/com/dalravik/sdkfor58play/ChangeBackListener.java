/*
 * Finishes its ChangeActivity when the view is clicked, which returns to the previous screen with
 * the default canceled result.
 */
package com.dalravik.sdkfor58play;

import android.view.View;

class ChangeBackListener implements View.OnClickListener {
	final ChangeActivity activity;

	ChangeBackListener(ChangeActivity act) {
		activity = act;
	}

	/* 回到上一頁 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
