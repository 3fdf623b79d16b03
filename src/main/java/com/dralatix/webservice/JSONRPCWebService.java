/*
 * Talks JSON-RPC to the conference server over HTTP POST. Each list call starts a new thread that
 * posts the method with its params, reads the whole response and turns each element of result into
 * a record chosen by the method name. The WebServiceCallback then gets the HTTP status and the
 * rows, or webServiceFail with the user object when any step throws. getLastUpdate runs on the
 * caller's thread instead and returns a single number, and the request id is a static counter
 * shared by all calls.
 */
package com.dralatix.webservice;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.AttendeeEventLink;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * JSON-RPC client of the conference server at Globals.getRpcUrl(): each call posts
 * {"method", "params", "id"} and reads {"result", "id"}. The list calls answer on a worker thread
 * with records built from the result rows; the user object is handed back on failure.
 */
public class JSONRPCWebService {

	/**
	 * Method names sent to the server; toRecord also uses them to pick the record type.
	 */
	public static final String GET_DB_LIST = "getDBList";
	public static final String GET_MY_SCHEDULE = "getMySchedule";
	public static final String GET_MESSAGES = "getMessages";
	public static final String GET_LAST_UPDATE = "getLastUpdate";

	/**
	 * Grows by one for each request posted, across all instances.
	 */
	private static int sRequestId = 0;

	private final WebServiceCallback mCallback;
	/**
	 * Handed back unchanged in webServiceFail so the caller can tell which request failed.
	 */
	private final Object mUserObject;

	public JSONRPCWebService(WebServiceCallback callback, Object userObject) {
		mCallback = callback;
		mUserObject = userObject;
	}

	public void getDBList() {
		// The empty category asks for every conference.
		getDBList("");
	}

	/**
	 * The conferences of the category, or all of them for "", as DatabaseInfo records.
	 */
	public void getDBList(String category) {
		requestRows(GET_DB_LIST, category);
	}

	/**
	 * The signed-in attendee's event links, as AttendeeEventLink records.
	 */
	public void getMySchedule() {
		requestRows(GET_MY_SCHEDULE, User.getUserAttendeeId());
	}

	/**
	 * The attendee's messages newer than since (Unix seconds), as records of the Messages table.
	 */
	public void getMessages(String attendeeId, long since) {
		requestRows(GET_MESSAGES, attendeeId, since);
	}

	/**
	 * The server's last update of the conference database, in Unix seconds; runs on the calling
	 * thread.
	 */
	public static long getLastUpdate(String conference) throws Exception {
		HttpURLConnection connection = post(GET_LAST_UPDATE, conference);
		// Any status but 200 becomes an exception for the caller.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + connection.getResponseCode());
		}
		// getLong throws when the response has no result, as with an error answer.
		return readResult(connection).getLong("result");
	}

	private void requestRows(final String method, final Object... params) {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<ActiveRecord> rows = new ArrayList<ActiveRecord>();
				int status;
				try {
					HttpURLConnection connection = post(method, params);
					status = connection.getResponseCode();
					// A status other than 200 leaves rows empty but is still reported through
					// webServiceCallback.
					if (status == HttpURLConnection.HTTP_OK) {
						JSONArray result = readResult(connection).getJSONArray("result");
						for (int i = 0; i < result.length(); i++) {
							// A malformed row throws, which drops the rows built so far and
							// reports a failure instead.
							rows.add(toRecord(method, result.getJSONObject(i)));
						}
					}
				} catch (Exception e) {
					// The return keeps webServiceCallback from being called as well.
					mCallback.webServiceFail(e, mUserObject);
					return;
				}
				mCallback.webServiceCallback(status, rows);
			}
		}).start();
	}

	private static ActiveRecord toRecord(String method, JSONObject row) {
		if (method.equals(GET_DB_LIST)) {
			return new DatabaseInfo(row);
		} else if (method.equals(GET_MY_SCHEDULE)) {
			return new AttendeeEventLink(row, null);
		}
		// Every other method, getMessages included, yields rows of the Messages table bound to the
		// user database.
		return new ActiveRecord(row, Database.TABLES_INFO.TABLES.Messages.toString(), Database.USER_DB_NAME);
	}

	private static HttpURLConnection post(String method, Object... params) throws Exception {
		JSONObject request = new JSONObject();
		request.put("method", method);
		// params is always an array, empty when no params are given; getMessages("42", 1000) sends
		// params ["42", 1000].
		request.put("params", new JSONArray());
		for (Object param : params) {
			request.getJSONArray("params").put(param);
		}
		// The counter is incremented before use, so the first request sends id 1.
		request.put("id", ++sRequestId);

		HttpURLConnection connection = (HttpURLConnection) new URL(Globals.getRpcUrl()).openConnection();
		// Both timeouts are in milliseconds.
		connection.setConnectTimeout(Globals.REQUEST_TIMEOUT);
		connection.setReadTimeout(Globals.RESPONSE_TIMEOUT);
		// Turning output on makes HttpURLConnection send the request as a POST.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		OutputStream out = connection.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		out.close();
		return connection;
	}

	/**
	 * The response object; a JSON-RPC error has no result, so reading it throws.
	 */
	private static JSONObject readResult(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((length = in.read(buffer)) > 0) {
			body.write(buffer, 0, length);
		}
		in.close();
		// The collected bytes are decoded as UTF-8 before parsing.
		return new JSONObject(body.toString("UTF-8"));
	}
}
