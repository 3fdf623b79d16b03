/*
 * Runs one database download per startAsynchronously call. On a new thread it resolves the server
 * time and streams the file into a temporary file in the current database folder. The swap and the
 * stored time are then posted to the main looper. Callers learn every outcome through the
 * callback: finish or fail follows begin.
 */
package com.dralatix.quickstart.database;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.webservice.JSONRPCWebService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the current conference's database from Globals.DB_DOWNLOAD_URL/<conference> and swaps
 * it in. Progress may be reported from the download thread; begin, fail and finish come on the UI
 * thread, which also does the swap.
 */
public class DatabaseUpdateService {

	public interface DatabaseUpdateServiceCallback {
		void updateDidBegin();

		void updateProgress(String text, int percentage);

		void updateDidFail(String message);

		void updateDidFinish();
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final DatabaseUpdateServiceCallback mCallback;
	/**
	 * 0 means not known yet; the download thread then fetches it before downloading.
	 */
	private final long mServerUpdate;

	private DatabaseUpdateService(DatabaseUpdateServiceCallback callback, long serverUpdate) {
		mCallback = callback;
		mServerUpdate = serverUpdate;
	}

	/**
	 * serverUpdate is the server's time of the database, stored once it is swapped in; with 0 the
	 * service asks the server for it.
	 */
	public static DatabaseUpdateService defaultService(Context context, DatabaseUpdateServiceCallback callback, long serverUpdate) {
		return new DatabaseUpdateService(callback, serverUpdate);
	}

	/**
	 * With reportProgress false, updateProgress is not called.
	 */
	public void startAsynchronously(final boolean reportProgress) {
		// Called on the calling thread before the download thread starts.
		mCallback.updateDidBegin();
		new Thread(new Runnable() {
			public void run() {
				try {
					String conference = DatabaseInfo.getCurrentContextName("Default");
					final long serverUpdate = mServerUpdate > 0 ? mServerUpdate : JSONRPCWebService.getLastUpdate(conference);
					final File download = new File(Database.getCurrentDbFolder(), "download.tmp");
					download.getParentFile().mkdirs();
					HttpURLConnection connection = (HttpURLConnection) new URL(Globals.DB_DOWNLOAD_URL + "/" + Uri.encode(conference)).openConnection();
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						// A non-200 status becomes an exception whose message, such as HTTP 404,
						// reaches updateDidFail.
						throw new IOException("HTTP " + connection.getResponseCode());
					}
					int length = connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(download);
					byte[] buffer = new byte[8192];
					long done = 0;
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
						done += read;
						if (reportProgress) {
							// With an unknown length the percentage is -1; otherwise 2048 of 8192
							// bytes gives 2048*100/8192 = 25, and done is a long, so the product
							// does not overflow for large files.
							mCallback.updateProgress("Downloading " + conference, length > 0 ? (int) (done * 100 / length) : -1);
						}
					}
					out.close();
					in.close();
					mMainHandler.post(new Runnable() {
						public void run() {
							Database.closeAllDB();
							Database.swapDatabase(download.getPath());
							// The time is stored only here, after the swap; a failed download
							// posts updateDidFail instead and stores nothing.
							Database.setLastServerUpdate(serverUpdate);
							mCallback.updateDidFinish();
						}
					});
				} catch (final Exception e) {
					// Failures anywhere in the download thread, including the server time lookup,
					// are reported on the main thread with the exception's message.
					mMainHandler.post(new Runnable() {
						public void run() {
							mCallback.updateDidFail(e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
