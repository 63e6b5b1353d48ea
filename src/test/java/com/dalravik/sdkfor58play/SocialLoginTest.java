/*
 * Drives the Facebook and Google sign-in screens opened from the SDK's main screen and checks how
 * each outcome comes back to it. A Facebook answer is given by taking the login intent that the
 * Facebook screen started and feeding a result back to that screen. Google reads its account from
 * Robolectric's AccountManager shadow. On a success, settle runs the server work so the screen can
 * finish, returnTo passes its result to the main screen, and assertSignedIn checks the member view
 * and the uid.
 */
package com.dalravik.sdkfor58play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SocialLoginTest extends ScreenTestBase {

	/** Answers Facebook's login screen that the Facebook screen started. */
	void answerFacebook(FacebookLoginActivity facebook, int resultCode, Intent data) {
		// The intent is taken from the screen's started-for-result record, so the action check
		// confirms that the screen asked LoginManager to log in.
		Intent login = shadowOf(facebook).getNextStartedActivityForResult().intent;
		assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
		// Returning the result against the same intent reuses its request code, so the screen's
		// result handling can reach the callback registered for Facebook's login.
		shadowOf(facebook).receiveResult(login, resultCode, data);
	}

	@Test
	public void facebookSignsInWithTheMemberOfItsUserId() {
		SwordMainActivity main = startMain();
		FacebookLoginActivity facebook = open(main, R.id.facebook_btn, FacebookLoginActivity.class);
		answerFacebook(facebook, Activity.RESULT_OK,
				new Intent().putExtra(LoginManager.EXTRA_TOKEN, "EAAtoken").putExtra(LoginManager.EXTRA_USER_ID, "4242"));
		// The token shows on the screen as soon as the success callback runs, before any
		// background work.
		assertEquals("EAAtoken", text(facebook, R.id.log_txt));
		settle();
		assertEquals(true, facebook.isFinishing());
		returnTo(main, facebook);
		// The expected uid is the one the game server gives the Facebook id plus "@facebook.com";
		// 1500 ms is the main screen's delay before it returns that uid to the game.
		assertSignedIn(main, "Facebook", "4242@facebook.com", GameServer.userid("4242@facebook.com"), 1500);
		assertEquals("Facebook", app.getSharedPreferences("user_data", 0).getString("member_sorce", ""));
	}

	@Test
	public void aCancelledFacebookLoginClosesAndAnErrorShowsItsMessage() {
		SwordMainActivity main = startMain();
		FacebookLoginActivity facebook = open(main, R.id.facebook_btn, FacebookLoginActivity.class);
		// RESULT_CANCELED with no data takes LoginManager's cancel branch.
		answerFacebook(facebook, Activity.RESULT_CANCELED, null);
		assertEquals(true, facebook.isFinishing());
		returnTo(main, facebook);
		// The login button being present shows that the main screen went back to the login
		// choices, not to the member view.
		assertNotNull(main.findViewById(R.id.login_btn));

		facebook = open(main, R.id.facebook_btn, FacebookLoginActivity.class);
		// RESULT_OK carrying EXTRA_ERROR goes to onError, and the screen shows that message as a
		// toast.
		answerFacebook(facebook, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "Login failed"));
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googleSignsInWithTheDevicesGoogleAccount() {
		// The account is added before the main screen starts, so the Google screen finds it as
		// soon as it opens.
		shadowOf(AccountManager.get(app)).addAccount(new Account("gamer@gmail.com", "com.google"));
		SwordMainActivity main = startMain();
		GoogleLoginActivity google = open(main, R.id.google_btn, GoogleLoginActivity.class);
		settle();
		assertEquals(true, google.isFinishing());
		returnTo(main, google);
		assertSignedIn(main, "Google", "gamer@gmail.com", GameServer.userid("gamer@gmail.com"), 1500);
	}

	@Test
	public void withNoGoogleAccountAToastSaysSoAndTheChoicesStay() {
		SwordMainActivity main = startMain();
		GoogleLoginActivity google = open(main, R.id.google_btn, GoogleLoginActivity.class);
		// The toast is already shown during the screen's setup, with no settle needed.
		assertEquals("此裝置沒有Google帳號", ShadowToast.getTextOfLatestToast());
		assertEquals(true, google.isFinishing());
		returnTo(main, google);
		assertNotNull(main.findViewById(R.id.login_btn));
	}
}
