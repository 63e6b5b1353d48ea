/*
 * Collects an email and password, optionally remembers the email, and posts a signed login request
 * on a background task. A successful JSON reply stores the user id and name in static fields of
 * SwordMainActivity and in the user_data preferences, then finishes with RESULT_OK. The click
 * handler computes the MD5 sign and passes email, password and sign to LoginTask through
 * setdataString before execute, and onPostExecute dismisses the dialog the handler created. The
 * registration and change-password screens are opened with request code 0, and onActivityResult
 * closes this screen when they report a logged-in user or an act of to_top. Every destroy reports
 * the device id through ExtrasUtils.rImei.
 */
package com.dalravik.sdkfor58play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.sdkfor58play.util.ExtrasUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	
	String TAG = "[SwordMemberLogin]";
	
	/**
	 * Mirrors the remember box: read once in onCreate and read again on each login click, where it
	 * decides whether the email is kept.
	 */
	boolean isChecked;
	private CheckBox chk_remember;
	
	private TextInputLayout unameWrapper = null;
    private TextInputLayout pwdWrapper = null;
    EditText Txt_username = null;
    EditText Txt_userpwd = null;
    private TextView Text_ChangePwd = null;
    private TextView Text_ForgetPwd = null;
    private TextView Text_Separate = null;
    private ImageButton bt_back = null;
    private ImageButton bt_login = null;
    private ImageButton bt_reg = null;
    
    /**
     * Created by the login click and dismissed by LoginTask.onPostExecute on each of its outcomes.
     */
    ProgressDialog dialog = null;
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 0 is shared by the registration and change-password screens; the
    	// forgot-password screen is started without a result, so it never lands here.
    	switch (requestCode) {
    	  case 0:
    		if (resultCode == Activity.RESULT_OK) {
    			// The child screen counts as a login only when both static user_id and user_name
    			// are non-empty; this screen then also finishes with RESULT_OK so the result
    			// reaches its own caller.
    			if (ExtrasUtils.isNotEmpty(SwordMainActivity.user_id) && ExtrasUtils.isNotEmpty(SwordMainActivity.user_name)) {
    				Log.d(TAG, "UID : " + SwordMainActivity.user_id);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
    			else if ("to_top".equals(data.getExtras().getString("act"))) {
    				Intent intent = new Intent();
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
    		} 
          break;
          default:
          break;
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        
        unameWrapper = (TextInputLayout)findViewById(R.id.usernameWrapper);
        pwdWrapper = (TextInputLayout)findViewById(R.id.passwordWrapper);
        
        unameWrapper.setHint("請輸入EMAIL");
        pwdWrapper.setHint("請輸入密碼");
        
        Txt_username = (EditText)findViewById(R.id.username);
        Txt_userpwd = (EditText)findViewById(R.id.password);
        
        chk_remember = (CheckBox)findViewById(R.id.remember_chk);
        isChecked = chk_remember.isChecked();
        
        Text_ChangePwd = (TextView)findViewById(R.id.text_change);
        Text_ForgetPwd = (TextView)findViewById(R.id.text_forget);
        Text_Separate = (TextView)findViewById(R.id.text_separate);
        
        // Restore remembered credentials
        SharedPreferences set = getPreferences(Activity.MODE_PRIVATE);
        // getPreferences uses a file private to this activity, separate from the user_data file
        // written on a successful login.
        String name = set.getString("name", "");
        // Both login branches write an empty string under pass, so the password field comes back
        // empty; name holds the email only if remember was ticked at the last login.
        String pass = set.getString("pass", "");
        
        Txt_username.setText(name);
        Txt_userpwd.setText(pass);
        
        bt_back = (ImageButton)findViewById(R.id.back_btn);
        bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        bt_reg = (ImageButton)findViewById(R.id.reg_btn);
        bt_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent();
		        intent.setClass(LoginActivity.this, RegActivity.class);
		        // Code 0 routes the reply to onActivityResult, which may finish this screen too.
		        startActivityForResult(intent,0);
			}
        });
        
        Text_ChangePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent();
		        intent.setClass(LoginActivity.this, ChangeActivity.class);
		        startActivityForResult(intent,0);
			}
        });
        
        Text_ForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent();
		        intent.setClass(LoginActivity.this, ForgetActivity.class);
		        startActivity(intent);
			}
        });

        bt_login = (ImageButton)findViewById(R.id.login_btn);
        bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = Txt_username.getText().toString();
				String userpwd = Txt_userpwd.getText().toString();
				try {
					// Checks run in order, email first, so only one toast shows and no request is
					// sent while either field is empty.
					if (ExtrasUtils.isEmpty(username)) {
						Toast.makeText(getApplicationContext(), "請輸入會員帳號", Toast.LENGTH_LONG).show();
					}
					else if (ExtrasUtils.isEmpty(userpwd)) {
						Toast.makeText(getApplicationContext(), "請輸入會員密碼", Toast.LENGTH_LONG).show();
					}
					else {
						// Read the box again here, since the value taken in onCreate no longer
						// holds once the user toggles it.
						isChecked = chk_remember.isChecked();
						if (isChecked) {
							SharedPreferences sp = getPreferences(Activity.MODE_PRIVATE);
							SharedPreferences.Editor mode = sp.edit();
							mode.putString("name", Txt_username.getText().toString());
							mode.putString("pass", "");
							mode.commit();
						}
						
						// Unticked clears both keys, so the next onCreate shows empty fields.
						if (!isChecked) {
							SharedPreferences sp = getPreferences(Activity.MODE_PRIVATE);
							SharedPreferences.Editor mode = sp.edit();
							mode.putString("name", "");
							mode.putString("pass", "");
							mode.commit();
						}
						
						dialog = ProgressDialog.show(LoginActivity.this, null, "Loading...",true);
						
						// Request signature: MD5 of the credentials plus a shared salt
						String sign = username + userpwd + "YOUR_LOGIN_SIGN_SALT";
						// The digest depends on email and password in that order; the server
						// receives email, pwd and this sign.
						sign = ExtrasUtils.MD5(sign);
						
						// input is only logged; the request itself carries the fields passed to
						// the task below.
						String input = username + "_" + sign + "_" + SwordMainActivity.PackageName;
						Log.d(TAG, "the data : " + input);
						
						LoginTask login_task = new LoginTask();
						// The task reads its data from these fields rather than from execute's
						// argument, so they must be set before execute; the empty-string argument
						// is not read by doInBackground.
						login_task.setdataString(username, userpwd, sign);
						login_task.execute("");
					}
				}catch(Exception e) {
					
				}
			}
        });

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Report the device id, with the user id once logged in
		String imeisign = SwordMainActivity.gamesn + SwordMainActivity.Imei + "YOUR_IMEI_SIGN_SALT";
		imeisign = ExtrasUtils.MD5(imeisign);
		String inputImei;
		// A uid parameter is prepended only when user_id is non-empty, for example after a
		// successful login; with an empty id the string starts with gamesn. The sign covers gamesn
		// and Imei only, not the uid.
		if (ExtrasUtils.isEmpty(SwordMainActivity.user_id)) {
			inputImei="?"+"gamesn="+SwordMainActivity.gamesn+"&imei="+SwordMainActivity.Imei+"&sign="+imeisign+"&packagename="+SwordMainActivity.PackageName;
		}
		else {
			inputImei="?"+"uid="+SwordMainActivity.user_id+"&gamesn="+SwordMainActivity.gamesn+"&imei="+SwordMainActivity.Imei+"&sign="+imeisign+"&packagename="+SwordMainActivity.PackageName;
		}
		
		Log.d("[Imei]", "the data : " + inputImei);
		ExtrasUtils.rImei(inputImei);
	}
	
	/**
	 * Runs the login POST off the UI thread and applies the reply on it; an empty result string
	 * stands for any failure of the request.
	 */
	class LoginTask extends AsyncTask<String, Integer, String> {
		
		private String error ="";
		private String username = "";
		private String userpass = "";

		private String sign = "";
		
		@Override
		protected String doInBackground(String... params) {
			error = "";
			String result = "";
			
			try {
				String url = "https://www.gameportal.example/api/mobile_game/login.php";
				
				Log.d(TAG, "url= " + url);
				
				HttpParams httpParameters = new BasicHttpParams();
				// Both connect and read wait up to 10000 ms; a timeout throws into the catch below
				// and yields an empty result.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpRequest = new HttpPost(url);
				
				List<NameValuePair> attributePairs = new ArrayList<NameValuePair>();
				attributePairs.add(new BasicNameValuePair("email", username));
				attributePairs.add(new BasicNameValuePair("pwd", userpass));
				attributePairs.add(new BasicNameValuePair("sign", sign));
				attributePairs.add(new BasicNameValuePair("packagename", SwordMainActivity.PackageName));
				
				// Sent as a UTF-8 form body, so non-ASCII characters in the email or password are
				// percent-encoded.
				httpRequest.setEntity(new UrlEncodedFormEntity(attributePairs,HTTP.UTF_8));
				
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				HttpEntity httpEntity = httpResponse.getEntity();

				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity);
				}
				
			} catch (Exception e) {
				Log.e(TAG, error);
				e.printStackTrace();
			}
			
			// Stays empty when the request throws or the response has no entity, which
			// onPostExecute treats as a network error.
			return result;
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, "the result : " + result);
			if(ExtrasUtils.isEmpty(result)) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "網路或系統異常，請稍候再試。", Toast.LENGTH_LONG).show();
			}
			else {
				try {
				    JSONObject obj = new JSONObject(result);
				    // Success is the string 1 under result; a missing result or userid key throws
				    // JSONException and falls through to the generic error toast.
				    if ("1".equals(obj.getString("result"))) {
				    	dialog.dismiss();
				    	
						SwordMainActivity.user_id = obj.getString("userid");
				    	SwordMainActivity.user_name = username;
				    	
				    	// user_data is shared by name across activities; MemberLoginActivity
				    	// clears these same keys on logout.
				    	SharedPreferences  userdata = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
						SharedPreferences.Editor userdataEditor = userdata.edit();
						userdataEditor.putString("user_id", SwordMainActivity.user_id);
						userdataEditor.putString("user_name", SwordMainActivity.user_name);
						userdataEditor.commit();
						
						Log.d(TAG, "UID : " + SwordMainActivity.user_id);
						
						Intent intent = new Intent();
		                setResult(Activity.RESULT_OK,intent);
		                finish();
				    }
				    else {
				    	dialog.dismiss();
				    	
				    	// On failure the server's msg text is shown as is.
				    	String msg = obj.getString("msg");
			    		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				    }
				   } catch (JSONException e) {
				    e.printStackTrace();
				    dialog.dismiss();
				    Toast.makeText(getApplicationContext(), "網路或系統異常，請稍候再試。", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		protected void setdataString(String username,String userpass,String sign) {
			this.username = username;
			this.userpass = userpass;
			this.sign = sign;
		}
		
	}
	
}
