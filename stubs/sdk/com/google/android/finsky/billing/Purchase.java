// Stand-in for Play's billing helper: a paid purchase with a new order id, its receipt JSON
// (orderId, productId, developerPayload) and a signature: Base64 of the receipt's SHA-256 digest.
package com.google.android.finsky.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

public class Purchase {
	private final String orderId = UUID.randomUUID().toString();
	private final String sku;
	private final String originalJson;
	private final String signature;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		try {
			originalJson = new JSONObject().put("orderId", orderId).put("productId", sku).put("developerPayload", developerPayload).toString();
			signature = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8)));
		} catch (JSONException | NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getSku() {
		return sku;
	}
}
