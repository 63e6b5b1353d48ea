/*
 * Checks the SDK's main screen in its two states. With no stored member it shows the login
 * choices; with a user_id in the "user_data" preferences it shows the member and, after a delay,
 * hands the uid back to the game. It also covers the separate member screen, logging out with
 * back, and the device reports sent to the game server. Members are seeded through shared
 * preferences or SwordMainActivity's static fields before a screen is built, because the screen
 * reads them during setup.
 */
package com.dalravik.sdkfor58play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import gameserver.GameServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SwordMainActivityTest extends ScreenTestBase {

	@Test
	public void withNoStoredMemberTheLoginChoicesShowAndEachOpensItsScreen() {
		SwordMainActivity main = startMain();
		// member_txt1 exists only in the member view, so its absence shows that the login choices
		// are displayed.
		assertNull(main.findViewById(R.id.member_txt1));
		assertTrue(((TextView) main.findViewById(R.id.agreement_tv)).getMovementMethod() instanceof LinkMovementMethod);
		// Each open asserts the class of the started screen and consumes one started intent from
		// main.
		assertNotNull(open(main, R.id.reg_btn, RegActivity.class));
		assertNotNull(open(main, R.id.login_btn, LoginActivity.class));
		assertNotNull(open(main, R.id.facebook_btn, FacebookLoginActivity.class));
		assertNotNull(open(main, R.id.google_btn, GoogleLoginActivity.class));
	}

	@Test
	public void aStoredMemberGoesBackToTheGameAfterThreeSeconds() {
		app.getSharedPreferences("user_data", 0).edit().putString("user_id", "1042").putString("user_name", "kept@example.com").commit();
		// No member_sorce is stored, so the source is empty and the label is just "帳號"; a stored
		// member waits 3000 ms, where a fresh login waits 1500.
		assertSignedIn(startMain(), "", "kept@example.com", "1042", 3000);
	}

	@Test
	public void backOnTheMemberScreenLogsOut() {
		app.getSharedPreferences("user_data", 0).edit().putString("user_id", "1042").putString("user_name", "kept@example.com")
				.putString("member_sorce", "Google").commit();
		SwordMainActivity main = startMain();
		assertEquals("Google帳號", text(main, R.id.member_txt1));
		main.findViewById(R.id.back_btn).performClick();
		// The screen is still open after the full 3000 ms, which shows that back cancelled the
		// return to the game.
		elapse(3000);
		assertEquals(false, main.isFinishing());
		// Logging out writes an empty user_id instead of removing the key, since the null default
		// is not what comes back.
		assertEquals("", app.getSharedPreferences("user_data", 0).getString("user_id", null));
		assertNotNull(main.findViewById(R.id.login_btn));
	}

	@Test
	public void theMemberScreenAGameStartsShowsTheMemberAndReturnsTheUid() {
		// The member screen takes what it shows from these statics; nothing is in preferences at
		// this point.
		SwordMainActivity.member_sorce = "Facebook";
		SwordMainActivity.user_name = "fan@facebook.com";
		SwordMainActivity.user_id = "1077";
		MemberLoginActivity member = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
		assertEquals("Facebook帳號:fan@facebook.com", text(member, R.id.member_txt));
		elapse(3000);
		assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
		assertEquals("1077", shadowOf(member).getResultIntent().getStringExtra("uid"));

		// The second member screen is given a stored user_id so that back has something to clear.
		app.getSharedPreferences("user_data", 0).edit().putString("user_id", "1077").commit();
		member = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
		member.findViewById(R.id.back_btn).performClick();
		assertEquals("", app.getSharedPreferences("user_data", 0).getString("user_id", null));
		Intent next = shadowOf(member).getNextStartedActivity();
		assertEquals(SwordMainActivity.class.getName(), next.getComponent().getClassName());
		// Back on this screen starts the main screen again and finishes itself, while back on the
		// main screen's member view leaves the screen open.
		assertEquals(true, member.isFinishing());
	}

	@Test
	public void theDeviceIdIsReportedOnStartAndWithTheUidWhenAScreenClosesAfterALogin() {
		GameServer.addMember("player@example.com", "secret");
		SwordMainActivity main = startMain();
		settle();
		Map<String, String> report = GameServer.reports().get(0);
		// The first report is sent at start, before any login, so it has the game's serial and the
		// IMEI but no uid.
		assertEquals("1", report.get("gamesn"));
		assertEquals(IMEI, report.get("imei"));
		assertNull(report.get("uid"));

		main.findViewById(R.id.login_btn).performClick();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		type(login.get(), R.id.username, "player@example.com");
		type(login.get(), R.id.password, "secret");
		click(login.get(), R.id.login_btn);
		// The controller is kept so the login screen can be taken through pause, stop and destroy;
		// the report with the uid is sent as it closes, and settle runs that request.
		login.pause().stop().destroy();
		settle();
		report = GameServer.reports().get(1);
		assertEquals(GameServer.userid("player@example.com"), report.get("uid"));
		assertEquals(IMEI, report.get("imei"));
	}
}
