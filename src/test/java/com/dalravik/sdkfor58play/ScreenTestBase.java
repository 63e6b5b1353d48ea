package com.dalravik.sdkfor58play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import gameserver.GameServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Runs the SDK's screens as a game and a member would, against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	static final String IMEI = "356938035643809";
	Application app;
	PausedExecutorService background;

	@Before
	public void setUpDevice() {
		GameServer.reset();
		GameServer.install();
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		SwordMainActivity.user_id = SwordMainActivity.user_name = SwordMainActivity.member_sorce = null;
	}

	/** Runs the background tasks and what they post to the main thread. */
	void settle() {
		while (background.runAll() > 0) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void elapse(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A game starts the SDK's main screen for a result. */
	SwordMainActivity startMain() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		game.startActivityForResult(new Intent(game, SwordMainActivity.class), 1);
		return Robolectric.buildActivity(SwordMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/** Clicks a view and opens the screen that it starts. */
	<T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks and returns the toast that the click shows. */
	String click(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types into a field, then clicks confirm and returns its toast. */
	String confirmWith(Activity activity, int id, String text) {
		type(activity, id, text);
		return click(activity, R.id.confirm_btn);
	}

	/** The member screen shows the account, then hands the uid back to the game. */
	void assertSignedIn(SwordMainActivity main, String source, String name, String uid, int millis) {
		assertEquals(source + "帳號", text(main, R.id.member_txt1));
		assertEquals(name, text(main, R.id.member_txt2));
		elapse(millis - 200);
		assertEquals(false, main.isFinishing());
		elapse(200);
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertEquals(uid, shadowOf(main).getResultIntent().getStringExtra("uid"));
		assertEquals(uid, app.getSharedPreferences("user_data", 0).getString("user_id", ""));
	}
}
