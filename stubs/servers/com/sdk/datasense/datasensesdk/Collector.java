/*
 * Stand-in for the analytics collector: a local HTTP server on 127.0.0.1 that keeps each JSON
 * record it receives under its request path (.../games/<GameID>/<kind>/) and answers 201.
 */
package com.sdk.datasense.datasensesdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Collector {
	// request path → record, in the order received
	private static final List<Map.Entry<String, JSONObject>> received = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	/**
	 * Starts the server on a free port the first time, then points the SDK at it and its record
	 * files at folder.
	 */
	public static synchronized void start(File folder) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", Collector::handle);
			server.start();
		}
		setNamespace.API_Root_Url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/games/";
		setNamespace.folderName = folder.getPath() + "/";
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int code = 201;
		try {
			received.add(new SimpleEntry<>(exchange.getRequestURI().getPath(), new JSONObject(body)));
		} catch (JSONException e) {
			code = 400;
		}
		exchange.sendResponseHeaders(code, -1);
		exchange.close();
	}

	/**
	 * The records whose path contains "/<kind>/", e.g. "missions".
	 */
	public static List<JSONObject> records(String kind) {
		List<JSONObject> found = new ArrayList<>();
		for (Map.Entry<String, JSONObject> e : received) {
			if (e.getKey().contains("/" + kind + "/")) {
				found.add(e.getValue());
			}
		}
		return found;
	}

	public static void clear() {
		received.clear();
	}
}
