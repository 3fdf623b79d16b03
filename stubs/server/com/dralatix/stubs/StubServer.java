/*
 * STAND-IN: a small replacement for the conference's server, which is not part of this project.
 * It answers the app's JSON-RPC calls (getDBList, getMySchedule, getMessages, getLastUpdate) from
 * the JSON files of a data folder, and serves the conference database files of that folder at
 * /db/<conference>. It listens on 127.0.0.1 only.
 */
package com.dralatix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Data folder: databases.json (QMDatabases rows with a category), schedules.json
 * (AttendeeEventLinks rows), messages.json (Messages rows with attendeeId and time), updates.json
 * ({"conference": last update in Unix seconds}) and <conference>.mp3 files.
 */
public class StubServer implements HttpHandler {

	private final File mDataDir;
	private HttpServer mServer;

	public StubServer(File dataDir) {
		mDataDir = dataDir;
	}

	/**
	 * Starts on the port, or on a free one for 0, and returns the port.
	 */
	public int start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (exchange.getRequestMethod().equals("POST")) {
				InputStream in = exchange.getRequestBody();
				JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				JSONObject response = new JSONObject().put("id", request.opt("id"));
				try {
					response.put("result", call(request.getString("method"), request.getJSONArray("params")));
				} catch (Exception e) {
					response.put("error", String.valueOf(e.getMessage()));
				}
				send(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				String name = URLDecoder.decode(exchange.getRequestURI().getPath().replaceFirst("^/db/", ""), "UTF-8");
				File database = new File(mDataDir, name + ".mp3");
				if (name.contains("/") || !database.isFile()) {
					send(exchange, 404, new byte[0]);
				} else {
					send(exchange, 200, Files.readAllBytes(database.toPath()));
				}
			}
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object call(String method, JSONArray params) throws Exception {
		if (method.equals("getDBList")) {
			String category = params.getString(0);
			return rows("databases.json", "category", category.isEmpty() ? null : category, false, -1);
		} else if (method.equals("getMySchedule")) {
			return rows("schedules.json", "attendeeId", params.getString(0), false, -1);
		} else if (method.equals("getMessages")) {
			return rows("messages.json", "attendeeId", params.getString(0), true, params.getLong(1));
		} else if (method.equals("getLastUpdate")) {
			return new JSONObject(read("updates.json")).optLong(params.getString(0), 0);
		}
		throw new IllegalArgumentException("Unknown method " + method);
	}

	/**
	 * The rows of the file whose field equals the value (any row for null; with emptyMatches, also
	 * rows whose field is empty, such as messages to everyone) and whose time is after since when
	 * since is not negative.
	 */
	private JSONArray rows(String file, String field, String value, boolean emptyMatches, long since) throws Exception {
		JSONArray all = new JSONArray(read(file));
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			String rowValue = row.optString(field);
			boolean matches = value == null || value.equals(rowValue) || (emptyMatches && rowValue.isEmpty());
			if (matches && (since < 0 || row.optLong("time") > since)) {
				rows.put(row);
			}
		}
		return rows;
	}

	private String read(String file) throws IOException {
		File data = new File(mDataDir, file);
		return data.isFile() ? new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8) : file.startsWith("updates") ? "{}" : "[]";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
