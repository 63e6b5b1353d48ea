/*
 * Handles the confirm button of RegActivity. Checks stop at the first empty field, in the order
 * email, password, repeated password, and each has its own toast. When the two passwords match, it
 * opens the loading dialog and hands the email, password and sign to a new RegTask.
 */
package com.dalravik.sdkfor58play;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

class RegConfirmListener implements View.OnClickListener {
	final RegActivity activity;

	RegConfirmListener(RegActivity act) {
		activity = act;
	}

	/* 送出註冊 */
	@Override
	public void onClick(View v) {
		String datStr_username = activity.Txt_username.getText().toString();
		String datStr_userpwd = activity.Txt_userpwd.getText().toString();
		String datStr_userpwdchk = activity.Txt_userpwdchk.getText().toString();

		try {
			// The order of these checks decides which toast shows. For example, with every field
			// empty, only the email prompt appears.
			if (ExtrasUtils.isEmpty(datStr_username)) {
				Toast.makeText(activity.getApplicationContext(), "請輸入EMAIL", Toast.LENGTH_LONG).show();
			} else if (ExtrasUtils.isEmpty(datStr_userpwd)) {
				Toast.makeText(activity.getApplicationContext(), "請輸入密碼", Toast.LENGTH_LONG).show();
			} else if (ExtrasUtils.isEmpty(datStr_userpwdchk)) {
				Toast.makeText(activity.getApplicationContext(), "請再次輸入密碼", Toast.LENGTH_LONG).show();
			} else {
				// A repeat that differs shows the password-error toast; no dialog opens and no
				// request is sent.
				if (datStr_userpwdchk.equals(datStr_userpwd)) {
					/* 打開loading小畫面 */
					activity.dialog = ProgressDialog.show(activity, null, "Loading...", true);

					// MD5 over email, password and salt, joined with no separators. RegTask sends
					// it as "sign".
					String sign = ExtrasUtils.MD5(datStr_username + datStr_userpwd + "YOUR_REG_SIGN_SALT");
					/* 不記錄密碼 */
					String data = datStr_username + "_" + sign + "_" + SwordMainActivity.PackageName;
					Log.d(activity.TAG, "the data : " + data);

					// setdataString must precede execute, because doInBackground reads the fields
					// it sets.
					RegTask task = new RegTask(activity);
					task.setdataString(datStr_username, datStr_userpwd, sign);
					task.execute("");
				} else {
					Toast.makeText(activity.getApplicationContext(), "密碼錯誤", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {

		}
	}
}
