/*
 * Checks that each DataSense call ends up as a record of the expected kind with the expected
 * fields, read back by kind through Collector.records. Setup starts Collector on a temporary
 * folder and clears it, and holds AsyncTask work in a PausedExecutorService. It then runs
 * DataSenseGA.onStart and DSGAAccount.setAccount, so every test begins with a device and an
 * account already posted. Calls only queue work, so runTasks must run before records are read.
 * With no network, records are kept as files in the folder and sent with the next post of the same
 * kind.
 */
package com.sdk.datasense.datasensesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataSenseTest {

	/**
	 * The game and channel ids passed to onStart and the account set after it; every record is
	 * checked against these.
	 */
	private static final String GAME = "g1", CHANNEL = "c1", ACCOUNT = "a1";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final PausedExecutorService background = new PausedExecutorService();
	private Activity activity;

	@Before
	public void start() throws Exception {
		// Collector is started on the temporary folder, where the offline test later finds the
		// kept record files.
		Collector.start(folder.getRoot());
		Collector.clear();
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// ANDROID_ID is set before onStart, so the device record and the sign-in logs carry
		// "dev1".
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		// onStart keeps the ids of an earlier run in this sandbox, so each test starts without them
		new setParamenters().setGameid("");
		new setParamenters().setChannelID("");
		DataSenseGA.onStart(activity, GAME, CHANNEL);
		DSGAAccount.setAccount(ACCOUNT);
		// Runs the device and account posts, so each test's "accounts" records begin with the one
		// from setAccount.
		runTasks();
	}

	@Test
	public void onStartAsksStorageAndPostsDevice() throws Exception {
		assertArrayEquals(new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Device records are kept under a kind named after the game id, here "g1/devices".
		JSONObject device = last(GAME + "/devices");
		check(device, "ChannelID", CHANNEL, "DeviceID", "dev1", "OS", "Android", "Machine", android.os.Build.MODEL);
		// These values depend on the emulated device, so only their presence is checked.
		for (String key : new String[] {"SystemVersion", "Height", "Width", "Network", "Carrier", "CarrierRegion", "ClientUTCTime"}) {
			assertTrue(key, device.has(key));
		}
	}

	@Test
	public void accountFactsLevelAndSignInOut() throws Exception {
		check(last("accounts"), "AccountID", ACCOUNT, "ChannelID", CHANNEL);
		DSGAAccount.setAccounttype("guest");
		DSGAAccount.setThirdPartyAccountID("fb9");
		DSGAAccount.setAccountName("Ann");
		DSGAAccount.setAge((byte) 30);
		DSGAAccount.setInviteCode("inv");
		DSGAAccount.setFriendInviteCode("friend");
		DSGAAccount.setGender(DSGAAccount.Gender.Female);
		runTasks();
		// Each setter may post its own record, so the facts are merged across all "accounts"
		// records; a later record with the same key would overwrite an earlier one.
		Map<String, String> facts = new HashMap<>();
		for (JSONObject r : Collector.records("accounts")) {
			assertEquals(ACCOUNT, r.getString("AccountID"));
			for (String key : new String[] {"AccountType", "ThirdPartyAccountID", "AccountName", "Age", "InviteCode", "FriendInviteCode", "Gender"}) {
				if (r.has(key)) {
					facts.put(key, r.getString(key));
				}
			}
		}
		// Age 30 comes back as the string "30", and Female as "2".
		assertEquals(Map.of("AccountType", "guest", "ThirdPartyAccountID", "fb9", "AccountName", "Ann", "Age", "30",
				"InviteCode", "inv", "FriendInviteCode", "friend", "Gender", "2"), facts);
		DSGAAccount.setLocation(1.5f, -2.25f);
		DSGAAccount.setLevel(7);
		DSGAAccount.onSignIn("s1", "North");
		DSGAAccount.onSignOut();
		runTasks();
		// setLocation takes longitude first and latitude second: 1.5 and -2.25.
		check(last("accounts"), "AccountID", ACCOUNT, "Longitude", 1.5, "Latitude", -2.25);
		check(last("accountlevels"), "AccountID", ACCOUNT, "AccountLevel", 7);
		List<JSONObject> logs = Collector.records("accountlogs");
		assertEquals(2, logs.size());
		// onSignIn logs ConnectType 1 and onSignOut logs 0, both for server s1.
		check(logs.get(0), "DeviceID", "dev1", "AccountID", ACCOUNT, "ServerID", "s1", "ServerName", "North", "ConnectType", 1);
		check(logs.get(1), "ServerID", "s1", "ConnectType", 0);
	}

	@Test
	public void coinsGoToPaymentsRewardsAndConsumptions() throws Exception {
		DSGACoin.onChargeRequest("t1", "card", "p1", 9.5, "USD", 100, "gold");
		DSGACoin.onChargeSuccess("t1", "card", "p1", 9.5, "USD", 100, "gold");
		DSGACoin.onReward("t2", "gold", 5.0, "daily");
		DSGACoin.onPurchase("gold", 20.0, "sword", 1);
		runTasks();
		List<JSONObject> payments = Collector.records("payments");
		assertEquals(2, payments.size());
		for (int i = 0; i < 2; i++) {
			// A charge's request and its success share every field except Status: 0 for the
			// request, 1 for the success.
			check(payments.get(i), "AccountID", ACCOUNT, "TransactionID", "t1", "PaymentChannel", "card", "ProductID", "p1",
					"Amount", 9.5, "Currency", "USD", "CoinNumber", 100, "CoinID", "gold", "Status", i);
		}
		// The 5.0 and 20.0 passed in match CoinNumber 5 and 20, because check compares numbers as
		// doubles.
		check(last("coinrewards"), "AccountID", ACCOUNT, "TransactionID", "t2", "CoinID", "gold", "CoinNumber", 5, "Cause", "daily");
		check(last("coinconsumptions"), "AccountID", ACCOUNT, "CoinID", "gold", "CoinNumber", 20, "Item", "sword", "ItemNumber", 1);
	}

	@Test
	public void itemsMissionsAndCustomEvents() throws Exception {
		DSGAItem.Obtain("gem", 3, "chest");
		DSGAItem.onUse("gem", 1, "craft");
		DSGAMission.onBegin("m1");
		DSGAMission.onCompleted("m1");
		DSGAMission.onFailed("m2", "boss");
		DSGACustomize.onEvent("e1", Map.of("mode", "hard", "wave", "4"));
		runTasks();
		check(last("itemacquisitions"), "AccountID", ACCOUNT, "Item", "gem", "ItemNumber", 3, "Cause", "chest");
		check(last("itemconsumptions"), "AccountID", ACCOUNT, "Item", "gem", "ItemNumber", 1, "Cause", "craft");
		List<JSONObject> missions = Collector.records("missions");
		assertEquals(3, missions.size());
		for (int i = 0; i < 3; i++) {
			// Begin, complete and fail give Status 0, 1 and 2 in call order; only the failure adds
			// a Cause.
			check(missions.get(i), "AccountID", ACCOUNT, "MissionID", i < 2 ? "m1" : "m2", "Status", i);
		}
		check(missions.get(2), "Cause", "boss");
		// The event map's entries are flattened into the record beside EventID.
		check(last("customizeevents"), "AccountID", ACCOUNT, "EventID", "e1", "mode", "hard", "wave", "4");
	}

	@Test
	public void offlineRecordIsKeptAndSentBeforeTheNext() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be restored after going offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes both posts keep their records in files instead of sending
		// them.
		shadowOf(cm).setActiveNetworkInfo(null);
		DSGAMission.onBegin("m1");
		DSGAItem.Obtain("gem", 3, "chest");
		runTasks();
		File missions = new File(folder.getRoot(), "Missions.txt"), items = new File(folder.getRoot(), "ItemAcquisitions.txt");
		assertTrue(missions.exists() && items.exists());
		assertTrue(Collector.records("missions").isEmpty() && Collector.records("itemacquisitions").isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		DSGAMission.onCompleted("m1");
		DSGACoin.onPurchase("gold", 20.0, "sword", 1);
		runTasks();
		List<JSONObject> sent = Collector.records("missions");
		// The kept begin record goes out before the new complete record, giving Status 0 then 1,
		// and its file is then deleted.
		assertEquals(2, sent.size());
		check(sent.get(0), "MissionID", "m1", "Status", 0);
		check(sent.get(1), "MissionID", "m1", "Status", 1);
		assertFalse(missions.exists());
		// the kept item acquisition is not the coin consumption poster's to send
		assertEquals(1, Collector.records("coinconsumptions").size());
		check(last("coinconsumptions"), "Item", "sword");
		assertTrue(items.exists());
	}

	@Test
	public void logtagLogsEachCallOnlyWhenOpen() {
		ShadowLog.clear();
		// The switch is set through a new instance each time, and it changes what later calls log.
		new Logtag().isopentag(true);
		DSGAMission.onBegin("m1");
		DSGAItem.onUse("gem", 1, "craft");
		new Logtag().isopentag(false);
		DSGAMission.onFailed("m2", "boss");
		// Only calls made while logging is open are logged, each under "TAG:" plus the method
		// name; onFailed after closing adds nothing.
		assertEquals(List.of("TAG:onBegin", "TAG:onUse"), ShadowLog.getLogs().stream()
				.map(l -> l.tag).filter(t -> t.startsWith("TAG:")).toList());
	}

	private void runTasks() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails with the kind's name if it has no records, and otherwise returns the one collected
	 * last.
	 */
	private static JSONObject last(String kind) {
		List<JSONObject> records = Collector.records(kind);
		assertFalse(kind, records.isEmpty());
		return records.get(records.size() - 1);
	}

	/**
	 * Checks key, value pairs; numbers are compared as numbers.
	 */
	private static void check(JSONObject record, Object... pairs) throws Exception {
		// Pairs alternate key, then expected value.
		for (int i = 0; i < pairs.length; i += 2) {
			String key = (String) pairs[i];
			if (pairs[i + 1] instanceof Number) {
				// Numbers are compared as doubles with zero tolerance, so an int 7 matches a
				// stored 7 or 7.0.
				assertEquals(key, ((Number) pairs[i + 1]).doubleValue(), record.getDouble(key), 0);
			} else {
				// Any other expected value is compared with the field read as a string.
				assertEquals(key, pairs[i + 1], record.getString(key));
			}
		}
	}
}
