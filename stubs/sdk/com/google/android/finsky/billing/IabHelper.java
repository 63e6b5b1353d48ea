// Stand-in for Play's billing helper: a billing service that answers unpaid. A purchase opens Play's purchase
// screen for a result (ACTION_PURCHASE, extra EXTRA_SKU); its answer, passed to handleActivityResult, is a paid
// purchase only when RESULT_OK and a test called markPaid(sku) first. Paid purchases stay owned (one store for
// the whole device) until consumed. Listeners other than the purchase one are posted to the main looper.
package com.google.android.finsky.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IabHelper {
	public static final String ACTION_PURCHASE = "com.google.android.finsky.billing.PURCHASE";
	public static final String EXTRA_SKU = "sku";

	private static final Map<String, Purchase> owned = new HashMap<>();
	private static final Set<String> paid = new HashSet<>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnIabPurchaseFinishedListener purchaseListener;
	private int purchaseRequestCode;
	private String purchaseSku;
	private String purchasePayload;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String publicKey) {
	}

	/** Test only: the next purchase of sku is paid. */
	public static void markPaid(String sku) {
		paid.add(sku);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		main.post(() -> listener.onIabSetupFinished(new IabResult(true, "Setup successful.")));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		main.post(() -> listener.onQueryInventoryFinished(new IabResult(true, "Inventory refreshed."), new Inventory(owned)));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		main.post(() -> {
			boolean consumed = owned.remove(purchase.getSku(), purchase);
			listener.onConsumeFinished(purchase, new IabResult(consumed, (consumed ? "Consumed " : "Not owned: ") + purchase.getSku()));
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
		if (owned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(false, "Item already owned: " + sku), null);
			return;
		}
		purchaseListener = listener;
		purchaseRequestCode = requestCode;
		purchaseSku = sku;
		purchasePayload = developerPayload;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
	}

	/** Returns false when requestCode is not the pending purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_OK && paid.remove(purchaseSku)) {
			Purchase purchase = new Purchase(purchaseSku, purchasePayload);
			owned.put(purchaseSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(true, "Purchase successful."), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(false, resultCode == Activity.RESULT_OK ? "Not paid: " + purchaseSku : "Purchase canceled."), null);
		}
		return true;
	}
}
