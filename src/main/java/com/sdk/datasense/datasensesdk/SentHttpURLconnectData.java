package com.sdk.datasense.datasensesdk;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends one record as JSON. A record that cannot be sent is kept in its file (a Map of key to
 * JSON text) for ReSentHttpURLconnectData.
 */
public class SentHttpURLconnectData {

	protected static synchronized void DataSent(String url, String filename, String method, JSONObject jsonObject) {
		String json = String.valueOf(jsonObject);
		if (new GeneralUse().isNetwork() == 1 && send(url, method, json)) {
			return;
		}
		Map<String, String> kept = readMap(filename);
		kept.put(UUID.randomUUID().toString(), json);
		GeneralUse.WriteData(filename, kept);
	}

	/**
	 * Returns true when the server answers 2xx.
	 */
	protected static boolean send(String url, String method, String json) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(method);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream os = conn.getOutputStream();
			os.write(json.getBytes(StandardCharsets.UTF_8));
			os.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			return code / 100 == 2;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The kept records of the file, or an empty map when there is none.
	 */
	@SuppressWarnings("unchecked")
	protected static Map<String, String> readMap(String filename) {
		if (new File(filename).exists()) {
			try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename))) {
				return (Map<String, String>) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new HashMap<String, String>();
	}
}
