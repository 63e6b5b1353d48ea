/*
 * Checks that an email was entered, then shows a loading dialog and starts ForgetTask with the
 * email and its hash.
 */
package com.dalravik.sdkfor58play;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

class ForgetConfirmListener implements View.OnClickListener {
	final ForgetActivity activity;

	ForgetConfirmListener(ForgetActivity act) {
		activity = act;
	}

	/* 送出忘記密碼 */
	@Override
	public void onClick(View v) {
		String datStr_username = activity.Txt_username.getText().toString();

		try {
			if (ExtrasUtils.isEmpty(datStr_username)) {
				Toast.makeText(activity.getApplicationContext(), "請輸入EMAIL", Toast.LENGTH_LONG).show();
			} else {
				/* 打開loading小畫面 */
				activity.dialog = ProgressDialog.show(activity, null, "Loading...", true);

				// The hash input is the email followed by the salt. The query string below is only
				// logged, because ForgetTask posts the values as form fields.
				String sign = ExtrasUtils.MD5(datStr_username + "YOUR_FORGET_SIGN_SALT");
				String data = "?email=" + datStr_username + "&sign=" + sign;
				Log.d(activity.TAG, "the data : " + data);

				ForgetTask task = new ForgetTask(activity);
				task.setdataString(datStr_username, sign);
				task.execute("");
			}
		} catch (Exception e) {

		}
	}
}
