/*
 * Finishes its ForgetActivity on click, which returns to the previous screen with the default
 * canceled result.
 */
package com.dalravik.sdkfor58play;

import android.view.View;

class ForgetBackListener implements View.OnClickListener {
	final ForgetActivity activity;

	ForgetBackListener(ForgetActivity act) {
		activity = act;
	}

	/* 回到上一頁 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
