package com.dralatix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.conference.u2u2012.RealTabShadows;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Starts the program on its host, as the README says: the server stand-in runs with stubs/data on
 * the port of app.xml, Robolectric launches ApplicationStart, and the home screen is printed. With
 * -Dopen=<icon title> that icon is tapped and the screen it opens is printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	@Config(shadows = { RealTabShadows.RealTabActivity.class, RealTabShadows.RealActivityGroup.class,
			RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandboxActivities.class })
	public void run() throws Exception {
		StubServer server = new StubServer(new File("stubs/data"));
		// A fixed port is used because Globals is not pointed elsewhere here as it is in
		// AppTestCase.
		server.start(8642);
		try {
			ApplicationStart home = Robolectric.buildActivity(ApplicationStart.class).setup().get();
			ViewGroup pager = (ViewGroup) home.findViewById(R.id.horizontalPager);
			System.out.println("== " + home.getTitle() + ": " + Globals.components.size() + " icons on "
					+ ((android.support.v4.view.ViewPager) pager).getAdapter().getCount() + " pages");
			for (int i = 0; i < Globals.components.size(); i++) {
				System.out.println("  [" + Globals.components.get(i).title + "] " + Globals.components.get(i).className);
			}
			String open = System.getProperty("open");
			for (int i = 0; open != null && i < Globals.components.size(); i++) {
				if (Globals.components.get(i).title.equals(open)) {
					// Each icon view carries its index as its tag, so the click reaches the
					// component at i.
					home.findViewById(android.R.id.content).findViewWithTag(i).performClick();
					// Robolectric records the intent instead of starting the screen, so the screen
					// is built from that intent here.
					Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
					Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
					// 50 rounds of 20 ms, about one second, let posted UI work and server answers
					// arrive before printing.
					for (int wait = 0; wait < 50; wait++) {
						ShadowLooper.idleMainLooper();
						Thread.sleep(20);
					}
					System.out.println("== " + screen.getTitle());
					print(screen.getWindow().getDecorView(), "  ");
				}
			}
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// Hidden or gone views are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with empty text print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				// List rows come from the adapter, each built fresh and marked with a dash.
				print(list.getAdapter().getView(i, null, list), indent + "- ");
			}
		} else if (view instanceof ViewGroup) {
			// Other containers are walked with the same indent.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
