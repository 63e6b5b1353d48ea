/*
 * Hosts the password-change screen. onCreate inflates the change layout, sets hints on the four
 * input wrappers and passes the activity itself to ChangeBackListener and ChangeConfirmListener.
 * Those listeners read the package-visible EditText fields and the dialog field directly.
 * ChangeConfirmListener stores a ProgressDialog in dialog, and ChangeTask later dismisses it and
 * finishes the activity. When the activity is destroyed, it builds a query string from static
 * SwordMainActivity values and passes it to ExtrasUtils.rImei.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

public class ChangeActivity extends Activity {

	String TAG = "[SwordMemberChange]";

	private TextInputLayout unameWrapper = null;
	private TextInputLayout pwdOldWrapper = null;
	private TextInputLayout pwdNewWrapper = null;
	private TextInputLayout pwdNewChkWrapper = null;
	/**
	 * These four fields are package-visible rather than private because ChangeConfirmListener
	 * reads the entered email and passwords from them.
	 */
	EditText Txt_username = null;
	EditText Txt_userpwdold = null;
	EditText Txt_userpwdnew = null;
	EditText Txt_userpwdnewchk = null;

	private ImageButton bt_confirm = null;
	private ImageButton bt_back = null;

	/**
	 * This stays null until the first valid submit, when ChangeConfirmListener creates it;
	 * ChangeTask dismisses it.
	 */
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change);

		unameWrapper = (TextInputLayout) findViewById(R.id.usernameWrapper);
		pwdOldWrapper = (TextInputLayout) findViewById(R.id.passwordOldWrapper);
		pwdNewWrapper = (TextInputLayout) findViewById(R.id.passwordNewWrapper);
		pwdNewChkWrapper = (TextInputLayout) findViewById(R.id.passwordNewChkWrapper);

		unameWrapper.setHint("請輸入EMAIL");
		pwdOldWrapper.setHint("請輸入舊密碼");
		pwdNewWrapper.setHint("請輸入新密碼");
		pwdNewChkWrapper.setHint("請再次輸入新密碼");

		Txt_username = (EditText) findViewById(R.id.username);
		Txt_userpwdold = (EditText) findViewById(R.id.passwordold);
		Txt_userpwdnew = (EditText) findViewById(R.id.passwordnew);
		Txt_userpwdnewchk = (EditText) findViewById(R.id.passwordnewchk);

		bt_back = (ImageButton) findViewById(R.id.back_btn);
		bt_back.setOnClickListener(new ChangeBackListener(ChangeActivity.this));

		bt_confirm = (ImageButton) findViewById(R.id.confirm_btn);
		bt_confirm.setOnClickListener(new ChangeConfirmListener(ChangeActivity.this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String data = null;

		// The hash input is gamesn, Imei and the salt string concatenated with no separator, so
		// uid and packagename are sent but not hashed. The uid parameter is added only when
		// user_id is non-empty; with gamesn G, Imei I, hash S and package P, the empty case gives
		// "?gamesn=G&imei=I&sign=S&packagename=P".
		String sign = ExtrasUtils.MD5(SwordMainActivity.gamesn + SwordMainActivity.Imei + "YOUR_IMEI_SIGN_SALT");

		if (ExtrasUtils.isEmpty(SwordMainActivity.user_id)) {
			data = "?gamesn=" + SwordMainActivity.gamesn + "&imei=" + SwordMainActivity.Imei + "&sign=" + sign + "&packagename=" + SwordMainActivity.PackageName;
		} else {
			data = "?uid=" + SwordMainActivity.user_id + "&gamesn=" + SwordMainActivity.gamesn + "&imei=" + SwordMainActivity.Imei + "&sign=" + sign
					+ "&packagename=" + SwordMainActivity.PackageName;
		}

		android.util.Log.d("[Imei]", "the data : " + data);

		ExtrasUtils.rImei(data);
	}
}
