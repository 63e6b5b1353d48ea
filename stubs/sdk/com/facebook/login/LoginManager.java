// Stand-in for Facebook's SDK: login opens Facebook's login screen for a result (ACTION_LOGIN, REQUEST_CODE);
// its answer, passed to CallbackManager.onActivityResult, reaches the registered callback:
// RESULT_OK with EXTRA_TOKEN and EXTRA_USER_ID is a success, RESULT_OK with EXTRA_ERROR an error, else a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
	public static final int REQUEST_CODE = 0xFB10;
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_ERROR = "error";

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
			if (resultCode != Activity.RESULT_OK) {
				callback.onCancel();
			} else if (data.hasExtra(EXTRA_ERROR)) {
				callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
			} else {
				callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID))));
			}
		});
	}
}
