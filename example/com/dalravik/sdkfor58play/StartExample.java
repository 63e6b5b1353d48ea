/*
 * A Robolectric run that shows, end to end, what SwordMainActivity displays and reports when a
 * host game opens it. Background AsyncTask work is held in a paused executor, so nothing reaches
 * the network before the screen is set up. The phone-state permission, the telephony device id and
 * ANDROID_ID are put in place before any activity is built. After the SDK screen is set up and
 * DataSenseGA.onStart is called, queued background work is drained first and the main looper
 * second. The visible view tree is then walked and printed.
 */
package com.dalravik.sdkfor58play;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sdk.datasense.datasensesdk.Collector;
import com.sdk.datasense.datasensesdk.DataSenseGA;

import gameserver.GameServer;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The game's part: with the stand-ins of the game's server and of the analytics collector in
 * place, it starts SwordMainActivity for a result, calls DataSenseGA.onStart, and prints what the
 * screen shows and what the collector received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		GameServer.install();
		Collector.start(Files.createTempDirectory("datasense").toFile());
		// PausedExecutorService holds every submitted task until runAll(). Routing AsyncTask
		// through it means every doInBackground queued during setup runs only at the runAll() call
		// below.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Granted before any activity is built, so a permission check made during setup or
		// onCreate already passes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Sets the id the shadow TelephonyManager returns as the device id. It is done before
		// setup for the same reason as the permission.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		game.startActivityForResult(new Intent(game, SwordMainActivity.class), 1);
		// getNextStartedActivity returns the intent recorded by startActivityForResult above.
		// Building SwordMainActivity from it gives the SDK screen the same intent the game sent.
		// setup() takes it through create, start and resume.
		Activity sdk = Robolectric.buildActivity(SwordMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		DataSenseGA.onStart(game, "example-game", "example-channel");
		// Runs the queued doInBackground calls; their onPostExecute calls are posted to the main
		// looper. Idling before this would find nothing posted, so this order is required.
		background.runAll();
		shadowOf(sdk.getMainLooper()).idle();

		System.out.println("SwordMainActivity shows:");
		print(sdk.getWindow().getDecorView());
		System.out.println("The collector received:");
		System.out.println("  devices: " + Collector.records("devices"));
		System.out.println("The game's server received device-id reports: " + GameServer.reports());
	}

	/**
	 * Prints depth-first. An invisible view is skipped together with its whole subtree. An
	 * ImageButton prints as its content description in brackets, and a ViewGroup recurses into its
	 * children. Any other view prints nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ImageButton) {
			System.out.println("  [" + view.getContentDescription() + "]");
		} else if (view instanceof TextView) {
			// A TextView whose parent's first child is an ImageButton is that button's word,
			// already printed in brackets, so it is not printed twice.
			if (!(((ViewGroup) view.getParent()).getChildAt(0) instanceof ImageButton)) {
				System.out.println("  " + ((TextView) view).getText());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
