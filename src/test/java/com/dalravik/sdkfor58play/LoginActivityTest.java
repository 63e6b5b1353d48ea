/*
 * Drives the login, change-password, forgotten-password and registration screens against
 * GameServer members. It uses ScreenTestBase helpers: type, click, confirmWith, open, returnTo,
 * assertSignedIn and settle. The strings that click and confirmWith return are compared with the
 * messages the screens show, such as the network toast text. Tests check the order of validation,
 * replies for wrong or unknown input, whether each screen finishes, and what is left signed in or
 * stored. FakeHttp rules are cleared in two tests to check failure handling.
 */
package com.dalravik.sdkfor58play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.httpclient.FakeHttp;
import org.robolectric.shadows.httpclient.TestHttpResponse;

public class LoginActivityTest extends ScreenTestBase {

	/**
	 * Fills both fields and presses login, returning the message the screen shows.
	 */
	String login(LoginActivity login, String email, String pwd) {
		type(login, R.id.username, email);
		type(login, R.id.password, pwd);
		return click(login, R.id.login_btn);
	}

	@Test
	public void aMemberLogsInFromTheLoginChoices() {
		String uid = GameServer.addMember("player@example.com", "secret");
		SwordMainActivity main = startMain();
		LoginActivity login = open(main, R.id.login_btn, LoginActivity.class);
		// The empty account is reported before the password and before any server call. Then the
		// empty password, then the server's answer for a wrong password.
		assertEquals("請輸入會員帳號", login(login, "", "secret"));
		assertEquals("請輸入會員密碼", login(login, "player@example.com", ""));
		assertEquals("帳號或密碼錯誤", login(login, "player@example.com", "wrong"));
		// A rejected login leaves the screen open.
		assertEquals(false, login.isFinishing());
		login(login, "player@example.com", "secret");
		assertEquals(true, login.isFinishing());
		returnTo(main, login);
		assertSignedIn(main, "", "player@example.com", uid, 1500);
	}

	@Test
	public void withNoAnswerTheNetworkToastShows() {
		// With no FakeHttp rule, the request cannot be answered and the screen shows the network
		// toast.
		FakeHttp.clearHttpResponseRules();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("網路或系統異常，請稍候再試。", login(login, "player@example.com", "secret"));
		assertEquals(false, login.isFinishing());
	}

	@Test
	public void aReplyThatIsNotJsonClosesTheLoadingDialogWithTheNetworkToast() {
		// A Google account lets GoogleLoginActivity, near the end, pass its no-account check and
		// start GoogleTask.
		shadowOf(AccountManager.get(app)).addAccount(new Account("gamer@gmail.com", "com.google"));
		FakeHttp.clearHttpResponseRules();
		// Every request gets a 502 with a non-empty body that is not JSON. So each task takes its
		// JSONException branch instead of the empty-reply branch.
		FakeHttp.addHttpResponseRule(request -> true, new TestHttpResponse(502, "Bad Gateway"));
		String network = "網路或系統異常，請稍候再試。";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(network, login(login, "player@example.com", "secret"));
		// Each screen must dismiss its loading dialog in that failure branch too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ChangeActivity change = open(login, R.id.text_change, ChangeActivity.class);
		type(change, R.id.username, "player@example.com");
		type(change, R.id.passwordold, "secret");
		type(change, R.id.passwordnew, "newer");
		assertEquals(network, confirmWith(change, R.id.passwordnewchk, "newer"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ForgetActivity forget = open(login, R.id.text_forget, ForgetActivity.class);
		assertEquals(network, confirmWith(forget, R.id.username, "player@example.com"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		RegActivity reg = open(login, R.id.reg_btn, RegActivity.class);
		type(reg, R.id.username, "new@example.com");
		type(reg, R.id.password, "secret");
		assertEquals(network, confirmWith(reg, R.id.passwordchk, "secret"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cleared so the toast read below can only come from GoogleLoginActivity's task.
		ShadowToast.reset();
		Robolectric.buildActivity(GoogleLoginActivity.class).setup();
		// The toast comes from GoogleTask's onPostExecute, so it is read only after settle().
		settle();
		assertEquals(network, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRememberBoxWhenLoginIsPressedDecidesWhetherTheNextLoginScreenShowsTheEmailButNeverThePassword() {
		GameServer.addMember("player@example.com", "secret");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The box is ticked only before this first login.
		login.findViewById(R.id.remember_chk).performClick();
		login(login, "player@example.com", "secret");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("player@example.com", text(login, R.id.username));
		assertEquals("", text(login, R.id.password));
		// The password is not stored under any key of the login screen's own preferences.
		assertFalse(login.getPreferences(Activity.MODE_PRIVATE).getAll().containsValue("secret"));

		// This login makes no click on the box, and the screen opened afterwards shows neither
		// field filled.
		login(login, "player@example.com", "secret");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", text(login, R.id.username));
		assertEquals("", text(login, R.id.password));
	}

	@Test
	public void aChangedPasswordSignsTheMemberInAndReplacesTheOldOne() {
		String uid = GameServer.addMember("player@example.com", "secret");
		SwordMainActivity main = startMain();
		LoginActivity login = open(main, R.id.login_btn, LoginActivity.class);
		ChangeActivity change = open(login, R.id.text_change, ChangeActivity.class);
		// Checks run in the order email, old password, new password, repeat. Each confirmWith
		// fills one more field and shows the next prompt.
		assertEquals("請輸入EMAIL", click(change, R.id.confirm_btn));
		assertEquals("請輸入舊密碼", confirmWith(change, R.id.username, "player@example.com"));
		assertEquals("請輸入新密碼", confirmWith(change, R.id.passwordold, "wrong"));
		assertEquals("請再次輸入新密碼", confirmWith(change, R.id.passwordnew, "newer"));
		// A repeat that differs is caught on the device, before any server call.
		assertEquals("密碼錯誤", confirmWith(change, R.id.passwordnewchk, "other"));
		// With matching new passwords, the wrong old password is rejected by the server.
		assertEquals("帳號或舊密碼錯誤", confirmWith(change, R.id.passwordnewchk, "newer"));
		confirmWith(change, R.id.passwordold, "secret");
		// A successful change sets RESULT_OK on the change screen.
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		returnTo(login, change);
		// Returning the change screen's OK result to the login screen finishes the login screen
		// too.
		assertEquals(true, login.isFinishing());
		returnTo(main, login);
		assertSignedIn(main, "", "player@example.com", uid, 1500);

		// On a fresh login screen, the old password is refused and the new one accepted.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("帳號或密碼錯誤", login(login, "player@example.com", "secret"));
		login(login, "player@example.com", "newer");
		assertEquals(true, login.isFinishing());
	}

	@Test
	public void theForgottenPasswordScreenAnswersWhetherTheEmailIsKnown() {
		GameServer.addMember("player@example.com", "secret");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ForgetActivity forget = open(login, R.id.text_forget, ForgetActivity.class);
		assertEquals("請輸入EMAIL", click(forget, R.id.confirm_btn));
		// A known email gets the message naming it; an unknown email gets the not-registered
		// message.
		assertEquals("密碼已寄至 player@example.com", confirmWith(forget, R.id.username, "player@example.com"));
		assertEquals("此EMAIL尚未註冊", confirmWith(forget, R.id.username, "stranger@example.com"));
	}

	@Test
	public void aNewEmailRegistersFromTheChoicesAndFromTheLoginScreen() {
		SwordMainActivity main = startMain();
		RegActivity reg = open(main, R.id.reg_btn, RegActivity.class);
		assertEquals("請輸入EMAIL", click(reg, R.id.confirm_btn));
		assertEquals("請輸入密碼", confirmWith(reg, R.id.username, "new@example.com"));
		assertEquals("請再次輸入密碼", confirmWith(reg, R.id.password, "secret"));
		// A differing repeat gives the same password-error toast as on the change screen, and
		// nothing is sent.
		assertEquals("密碼錯誤", confirmWith(reg, R.id.passwordchk, "other"));
		confirmWith(reg, R.id.passwordchk, "secret");
		returnTo(main, reg);
		assertSignedIn(main, "", "new@example.com", GameServer.userid("new@example.com"), 1500);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "new@example.com", "secret");
		assertEquals(true, login.isFinishing());

		// Clears the "user_data" file that RegTask and ThirdPartyLoginTask write, before the main
		// screen starts again.
		app.getSharedPreferences("user_data", 0).edit().clear().commit();
		main = startMain();
		login = open(main, R.id.login_btn, LoginActivity.class);
		reg = open(login, R.id.reg_btn, RegActivity.class);
		type(reg, R.id.username, "new@example.com");
		type(reg, R.id.password, "secret");
		// The server's "msg" for a taken email is shown by RegTask's non-"1" branch.
		assertEquals("此EMAIL已註冊", confirmWith(reg, R.id.passwordchk, "secret"));
		// Only the email changes; the password fields keep their values, so this confirm registers
		// a second member.
		confirmWith(reg, R.id.username, "second@example.com");
		returnTo(login, reg);
		returnTo(main, login);
		assertSignedIn(main, "", "second@example.com", GameServer.userid("second@example.com"), 1500);
	}
}
