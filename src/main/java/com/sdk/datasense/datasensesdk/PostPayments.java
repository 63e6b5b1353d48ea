/*
 * Reports a payment as a JSON POST to the game's payments endpoint. The body holds the
 * transaction, channel, product, amount, currency, coins granted, coin id and status, plus the
 * account id and client UTC time. All of these are copied from DSGAAccount and DSGACoin when the
 * instance is created, so a payment's values must be set there first. PaymentsCarried runs a
 * background task that calls ReSent for the payments URL and file, then builds and sends the body.
 */
package com.sdk.datasense.datasensesdk;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPayments {
	private String stream;
	GeneralUse generalUse = new GeneralUse();
	private Context context;
	private String GameID = setParamenters.getGameid();
	private String AccountID = DSGAAccount.AccountID;
	private String TransactionID = DSGACoin.TransactionID;
	private String PaymentChannel = DSGACoin.PaymentChannel;
	private String ProductID = DSGACoin.ProductID;
	/**
	 * Amount and CoinNumber are doubles. Because org.json's put throws for NaN or infinite values,
	 * such an Amount stops the body after ProductID.
	 */
	private double Amount = DSGACoin.Amount;
	private String Currency = DSGACoin.Currency;
	private double CoinNumber = DSGACoin.CoinNumber;
	private String CoinID = DSGACoin.CoinID;
	private int Status = DSGACoin.Status;
	private String ClientUTCTime = GeneralUse.GetUtctime();
	private String PaymentsURL = setNamespace.API_Root_Url + GameID
			+ setNamespace.payments;
	JSONObject jsonObject = new JSONObject();
	private String filename = (setNamespace.folderName + "Payments.txt");

	protected void PaymentsCarried() {
		new ProcessJson().execute();
	}

	private void ReSentPostPayments() {
		ReSentHttpURLconnectData.ReSent(PaymentsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST));
	}

	private void PaymentsConnect() {
		try {
			jsonObject.put("AccountID", AccountID);
			jsonObject.put("TransactionID", TransactionID);
			jsonObject.put("PaymentChannel", PaymentChannel);
			jsonObject.put("ProductID", ProductID);
			jsonObject.put("Amount", Amount);
			jsonObject.put("Currency", Currency);
			jsonObject.put("CoinNumber", CoinNumber);
			jsonObject.put("CoinID", CoinID);
			jsonObject.put("Status", Status);
			jsonObject.put("ClientUTCTime", ClientUTCTime);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		SentHttpURLconnectData.DataSent(PaymentsURL, filename,
				String.valueOf(setNamespace.HTTPMethod.POST), jsonObject);
	}

	private class ProcessJson extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			ReSentPostPayments();
			PaymentsConnect();
			return stream;
		}

		@Override
		protected void onPostExecute(String stream) {

		}
	}
}
