// Stand-in for Play's billing helper: the purchases owned when the inventory was queried, by sku.
package com.google.android.finsky.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> owned) {
		purchases = new HashMap<>(owned);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
