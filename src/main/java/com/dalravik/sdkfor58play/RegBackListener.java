/*
 * Closes RegActivity when its back button is clicked, setting no result.
 */
package com.dalravik.sdkfor58play;

import android.view.View;

class RegBackListener implements View.OnClickListener {
	final RegActivity activity;

	RegBackListener(RegActivity act) {
		activity = act;
	}

	/* 回到上一頁 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
