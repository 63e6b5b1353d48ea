/*
 * Exercises Pay's purchase path from start to end. buyProcess opens Play's purchase screen, the
 * result returns through the game activity's onActivityResult, and a paid purchase is consumed,
 * saved to the "DATA" preferences and posted to the game server in the background. The server's
 * answer decides what is left: acceptance or refusal clears the record, while no answer keeps it
 * for Check.CheckOrderInfo to resend. IabHelper.markPaid decides whether a purchase counts as
 * paid.
 */
package com.dalravik.sdkfor58play.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dalravik.sdkfor58play.SwordMainActivity;
import com.google.android.finsky.billing.IabHelper;
import com.google.android.finsky.billing.Purchase;

import gameserver.GameServer;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.httpclient.FakeHttp;

/** A game buys through Pay against the billing and game server stand-ins; Check resends what is left. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/** A game activity that hands purchase results to Pay. */
	public static class Game extends Activity {
		Pay pay;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Pay learns the outcome of Play's screen only through this forward; without it the
			// purchase would never be saved or posted.
			pay.getHasActivityResult(requestCode, resultCode, data);
		}
	}

	PausedExecutorService background = new PausedExecutorService();
	Game game;
	SharedPreferences data;

	@Before
	public void setUp() {
		// install sets the HTTP answers that Pay reads; tests that need a different answer clear
		// these rules after setUp.
		GameServer.install();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Pay saves these statics with each purchase, and the first test reads them back as gamesn
		// 1, payversion 2 and this package name.
		SwordMainActivity.gamesn = "1";
		SwordMainActivity.payversion = "2";
		SwordMainActivity.PackageName = "com.example.game";
		game = Robolectric.buildActivity(Game.class).setup().get();
		game.pay = new Pay(game);
		// Pay keeps its pending order in this file, so an empty map means nothing is left to
		// resend.
		data = game.getSharedPreferences("DATA", 0);
	}

	/** buyProcess; Play's purchase screen answers OK. Each test buys its own sku: the owned store is shared. */
	void buy(String item) {
		game.pay.buyProcess(item, "acc7", "s3");
		// Idling lets buyProcess reach Play's screen; the first test shows that a purchase still
		// owned is consumed before that screen opens.
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(item, play.getStringExtra(IabHelper.EXTRA_SKU));
		shadowOf(game).receiveResult(play, Activity.RESULT_OK, new Intent());
	}

	/**
	 * Runs the queued server post, then delivers its answer on the main thread, where the toast is
	 * shown and the record is cleared or kept.
	 */
	void settle() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Map<String, String> posted() throws Exception {
		Map<String, String> form = new HashMap<>();
		// Reads the form body of the last request the HTTP layer captured; a repeated name keeps
		// its last value.
		for (NameValuePair p : URLEncodedUtils.parse(((HttpEntityEnclosingRequest) FakeHttp.getLatestSentHttpRequest()).getEntity())) {
			form.put(p.getName(), p.getValue());
		}
		return form;
	}

	@Test
	public void paidPurchaseConsumesLeftoverStoresPostsAndClears() throws Exception {
		// A separate IabHelper buys gem1 directly to leave an owned, unconsumed purchase, and its
		// order id is captured in leftover.
		IabHelper play = new IabHelper(game, null);
		Purchase[] leftover = new Purchase[1];
		IabHelper.markPaid("gem1");
		play.launchPurchaseFlow(game, "gem1", 1, (r, p) -> leftover[0] = p, "");
		shadowOf(game).getNextStartedActivityForResult();
		play.handleActivityResult(1, Activity.RESULT_OK, new Intent());
		IabHelper.markPaid("gem1");

		buy("gem1"); // the screen opens only once the leftover is consumed
		String orderid = data.getString("orderid", null);
		String receipt = data.getString("receipt", null);
		assertEquals(orderid, new JSONObject(receipt).getString("orderId"));
		// A different order id shows that the stored order belongs to the new purchase, not to the
		// leftover.
		assertFalse(orderid.equals(leftover[0].getOrderId()));
		// The stored record includes payversion, while the posted form checked below does not.
		assertEquals("acc7|s3|1|2|com.example.game", data.getString("game_acc", "") + "|" + data.getString("serversn", "") + "|"
				+ data.getString("gamesn", "") + "|" + data.getString("payversion", "") + "|" + data.getString("packagename", ""));
		settle();

		Map<String, String> form = posted();
		assertEquals(orderid, form.get("orderid"));
		assertEquals(receipt, form.get("receipt"));
		assertEquals("acc7|s3|1|com.example.game", form.get("game_acc") + "|" + form.get("serversn") + "|" + form.get("gamesn") + "|" + form.get("packagename"));
		assertEquals("稍後系統將會自動發送您購買的商品，如未拿到請洽客服。", ShadowToast.getTextOfLatestToast());
		assertTrue(data.getAll().isEmpty());
		boolean[] owned = new boolean[1];
		play.queryInventoryAsync((r, inventory) -> owned[0] = inventory.hasPurchase("gem1"));
		shadowOf(Looper.getMainLooper()).idle();
		// A fresh inventory query no longer finds gem1, so Pay consumed the new purchase after the
		// server accepted it.
		assertFalse(owned[0]);
	}

	@Test
	public void unpaidPurchaseStoresAndSendsNothing() {
		buy("gem2");
		Check.CheckOrderInfo(game);
		// runAll returning zero shows that neither the unpaid buy nor CheckOrderInfo queued a
		// post, since nothing was stored.
		assertEquals(0, background.runAll());
		assertTrue(data.getAll().isEmpty());
		assertFalse(FakeHttp.httpRequestWasMade());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAnswerKeepsRecordThatCheckResendsAndRemoves() throws Exception {
		// With no response rules the post gets no answer, which Pay handles as a network or system
		// failure and keeps the order.
		FakeHttp.clearHttpResponseRules();
		IabHelper.markPaid("gem3");
		buy("gem3");
		String orderid = data.getString("orderid", null);
		settle();
		assertEquals("網路或系統異常，請洽客服。", ShadowToast.getTextOfLatestToast());
		assertEquals(orderid, data.getString("orderid", null));

		// Installing the server's answers again lets the resend from CheckOrderInfo succeed and
		// clear the record.
		GameServer.install();
		Check.CheckOrderInfo(game);
		settle();
		assertEquals(orderid, posted().get("orderid"));
		assertNull(data.getString("orderid", null));
	}

	@Test
	public void refusedPurchaseIsRemovedAndTheServersMsgShows() {
		FakeHttp.clearHttpResponseRules();
		// A result of "0" is a refusal: the record is removed anyway and the server's msg is
		// shown.
		FakeHttp.addPendingHttpResponse(200, "{\"result\":\"0\",\"msg\":\"order refused\"}");
		IabHelper.markPaid("gem4");
		buy("gem4");
		settle();
		assertEquals("order refused", ShadowToast.getTextOfLatestToast());
		assertTrue(data.getAll().isEmpty());
	}
}
