package com.dralatix;

import com.dralatix.qmactivity.QMCommon;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test starts as a fresh install: the database folder is emptied, the cached handles of an
 * earlier test are closed and forgotten, and app.xml is read again. The folder stays the same for
 * the whole run, because Database fixes its paths when the class loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static final File DB_DIR = new File(System.getProperty("java.io.tmpdir"), "u2u-db-" + ProcessHandle.current().pid());

	@Before
	public void resetApp() throws Exception {
		Globals.DB_LOCATION = DB_DIR.getPath();
		for (String name : new String[] { "DATABASES", "ATTACHED_DATABASES", "TABLES" }) {
			Field field = Database.class.getDeclaredField(name);
			field.setAccessible(true);
			Map<?, ?> map = (Map<?, ?>) field.get(null);
			for (Object value : map.values()) {
				if (value instanceof SQLiteDatabase) {
					((SQLiteDatabase) value).close();
				}
			}
			map.clear();
		}
		delete(DB_DIR);
		Globals.components = null;
		Globals.detailComponents = null;
		Globals.settings = null;
		QMCommon.initializeComponentsAndSessions(RuntimeEnvironment.getApplication());
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
