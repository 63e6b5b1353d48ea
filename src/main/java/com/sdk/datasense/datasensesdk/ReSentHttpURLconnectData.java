package com.sdk.datasense.datasensesdk;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Resends the records kept in a file; those that fail again stay, and the file goes once all
 * are sent.
 */
public class ReSentHttpURLconnectData {

	protected static void ReSent(String url, String filename, String method) {
		synchronized (SentHttpURLconnectData.class) {
			if (!new File(filename).exists() || new GeneralUse().isNetwork() != 1) {
				return;
			}
			Map<String, String> kept = SentHttpURLconnectData.readMap(filename);
			Iterator<Map.Entry<String, String>> it = kept.entrySet().iterator();
			while (it.hasNext()) {
				if (SentHttpURLconnectData.send(url, method, it.next().getValue())) {
					it.remove();
				}
			}
			if (kept.isEmpty()) {
				new File(filename).delete();
			} else {
				GeneralUse.WriteData(filename, kept);
			}
		}
	}
}
