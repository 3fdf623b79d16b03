package com.dralatix;

import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

import com.dralatix.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a fresh install: the database folder is emptied, the cached handles of an
 * earlier test are closed and forgotten, and app.xml is read again. The folder stays the same for
 * the whole run, because Database reads Globals.DB_LOCATION once, when the class loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Named by the process id, so separate test runs on one machine do not share files.
	 */
	private static final File DB_DIR = new File(System.getProperty("java.io.tmpdir"), "conference-db-" + ProcessHandle.current().pid());

	@Before
	public void resetApp() throws Exception {
		// Set before every test, although Database reads it only once per run.
		Globals.DB_LOCATION = DB_DIR.getPath();
		// These static maps of Database hold handles and table info cached by earlier tests;
		// setAccessible lets the test reach them whatever their visibility.
		for (String name : new String[] { "DATABASES", "ATTACHED_DATABASES", "TABLES" }) {
			Field field = Database.class.getDeclaredField(name);
			field.setAccessible(true);
			Map<?, ?> map = (Map<?, ?>) field.get(null);
			for (Object value : map.values()) {
				// Handles are closed before the folder is deleted, so no open database points at
				// removed files.
				if (value instanceof SQLiteDatabase) {
					((SQLiteDatabase) value).close();
				}
			}
			map.clear();
		}
		delete(DB_DIR);
		// Cleared so that initializeComponentsAndSessions reads the configuration again instead of
		// keeping an earlier test's.
		Globals.components = null;
		Globals.detailComponents = null;
		Globals.settings = null;
		QMCommon.initializeComponentsAndSessions(RuntimeEnvironment.getApplication());
	}

	/**
	 * Opens the screen as its home icon does.
	 */
	protected static <T extends Activity> T open(Class<T> screen) {
		QMComponent component = Globals.getComponentWithClass(screen);
		// The component's position and title are the same extras the home screen passes.
		Intent intent = new Intent(Globals.context, screen).putExtra(QMComponent.COMPONENT_INDEX, component.position)
				.putExtra("activity_title", component.title);
		// setup runs create, start and resume, so the screen is ready to inspect.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static String rowText(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	protected StubServer server;
	protected File serverData;

	/**
	 * Starts the server stand-in on a free port with a copy of stubs/data, and points the app's
	 * settings at it.
	 */
	protected void startServer() throws Exception {
		serverData = Files.createTempDirectory("conference-server").toFile();
		// Working on a copy lets a test change the server's data without touching stubs/data.
		for (File file : new File("stubs/data").listFiles()) {
			Files.copy(file.toPath(), new File(serverData, file.getName()).toPath());
		}
		server = new StubServer(serverData);
		// Port 0 asks for any free port, and start returns the port it got.
		int port = server.start(0);
		Globals.setBaseUrl("http://127.0.0.1:" + port + "/rpc");
		Globals.DB_DOWNLOAD_URL = "http://127.0.0.1:" + port + "/db";
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
			// Also removes the copied server data.
			delete(serverData);
		}
	}

	/**
	 * Runs the UI thread's queue until the condition holds, for at most ten seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 tries of 20 ms each make the ten seconds.
		for (int i = 0; i < 500; i++) {
			// Idling runs the callbacks posted to the UI thread, such as those of
			// BackgroundMessageUpdater.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// One last check, so a timeout fails with the message timed out.
		assertTrue("timed out", condition.call());
	}

	protected static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
