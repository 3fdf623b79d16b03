/*
 * Opens the home screen and checks three things: the pager holds one page for every nine
 * components, each of the first nine icons is tagged with its component index, and tapping the
 * first icon opens that component's screen under the component's title.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dralatix.AppTestCase;
import com.dralatix.conference.start.ApplicationStart;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestCase {

	@Test
	public void homeShowsAnIconPerComponentAndOpensIt() throws Exception {
		ApplicationStart home = Robolectric.buildActivity(ApplicationStart.class).setup().get();
		int components = Globals.components.size();
		// The page count is the component count divided by nine and rounded up. For example, 10
		// components give (10 + 8) / 9 = 2 pages, and 9 components give exactly 1 page.
		assertEquals((components + 8) / 9, ((ViewPager) home.findViewById(R.id.horizontalPager)).getAdapter().getCount());
		for (int i = 0; i < Math.min(components, 9); i++) {
			assertEquals(i, home.findViewById(R.id.horizontalPager).findViewWithTag(i).getTag());
		}

		int first = 0;
		home.findViewById(R.id.horizontalPager).findViewWithTag(first).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(first, opened.getIntExtra(QMComponent.COMPONENT_INDEX, -1));
		// The class to open is only known at run time, so it is loaded by name and built from the
		// same intent before its title is checked.
		Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
		assertEquals(Globals.components.get(first).title, screen.getTitle().toString());
	}
}
