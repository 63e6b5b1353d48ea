/*
 * Validates the password-change form and, when it passes, shows a blocking loading dialog and
 * starts ChangeTask with the entered values and a hash over them. It reads ChangeActivity's
 * EditText fields directly and writes its dialog field, which ChangeTask dismisses when the
 * request ends.
 */
package com.dalravik.sdkfor58play;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

class ChangeConfirmListener implements View.OnClickListener {
	final ChangeActivity activity;

	ChangeConfirmListener(ChangeActivity act) {
		activity = act;
	}

	/* 送出修改密碼 */
	@Override
	public void onClick(View v) {
		String datStr_username = activity.Txt_username.getText().toString();
		String datStr_userpwdold = activity.Txt_userpwdold.getText().toString();
		String datStr_userpwdnew = activity.Txt_userpwdnew.getText().toString();
		String datStr_userpwdnewchk = activity.Txt_userpwdnewchk.getText().toString();

		// The checks run in form order and stop at the first empty field, whose prompt is shown as
		// a toast. Any exception in this block is caught and nothing further happens.
		try {
			if (ExtrasUtils.isEmpty(datStr_username)) {
				Toast.makeText(activity.getApplicationContext(), "請輸入EMAIL", Toast.LENGTH_LONG).show();
			} else if (ExtrasUtils.isEmpty(datStr_userpwdold)) {
				Toast.makeText(activity.getApplicationContext(), "請輸入舊密碼", Toast.LENGTH_LONG).show();
			} else if (ExtrasUtils.isEmpty(datStr_userpwdnew)) {
				Toast.makeText(activity.getApplicationContext(), "請輸入新密碼", Toast.LENGTH_LONG).show();
			} else if (ExtrasUtils.isEmpty(datStr_userpwdnewchk)) {
				Toast.makeText(activity.getApplicationContext(), "請再次輸入新密碼", Toast.LENGTH_LONG).show();
			} else {
				// This is an exact, case-sensitive comparison; on a mismatch only a toast is shown
				// and no request is sent.
				if (datStr_userpwdnewchk.equals(datStr_userpwdnew)) {
					/* 打開loading小畫面 */
					activity.dialog = ProgressDialog.show(activity, null, "Loading...", true);

					// The hash input is the email, the old password, the new password and the
					// salt, concatenated without separators.
					String sign = ExtrasUtils.MD5(datStr_username + datStr_userpwdold + datStr_userpwdnew + "YOUR_CHANGE_SIGN_SALT");
					/* 不記錄密碼 */
					String data = datStr_username + "_" + sign + "_" + SwordMainActivity.PackageName;
					Log.d(activity.TAG, "the data : " + data);

					ChangeTask task = new ChangeTask(activity);
					// setdataString must run before execute because doInBackground reads these
					// fields on the worker thread. The execute argument itself is never read.
					task.setdataString(datStr_username, datStr_userpwdold, datStr_userpwdnew, sign);
					task.execute("");
				} else {
					Toast.makeText(activity.getApplicationContext(), "密碼錯誤", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {

		}
	}
}
