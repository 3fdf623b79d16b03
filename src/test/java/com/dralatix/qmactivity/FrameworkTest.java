/*
 * Checks QMCommon against the components Globals loads: which component a bundle selects, when the
 * right-middle bar button shows, and how a detail screen is started.
 */
package com.dralatix.qmactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dralatix.AppTestCase;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

public class FrameworkTest extends AppTestCase {

	@Test
	public void aDetailKeyWinsOverTheComponentIndex() {
		Bundle extras = new Bundle();
		extras.putInt(QMComponent.COMPONENT_INDEX, 1);
		// An index alone selects that entry of Globals.components itself, not a copy.
		assertSame(Globals.components.get(1), QMCommon.getComponent(extras));
		// Adding a DETAIL_KEY to the same bundle switches to the detail component, even though the
		// index is still there.
		extras.putString(QMBundleKeys.DETAIL_KEY, "WebView");
		assertSame(Globals.detailComponents.get("WebView"), QMCommon.getComponent(extras));

		Bundle none = new Bundle();
		none.putInt(QMComponent.COMPONENT_INDEX, -1);
		// Both an index of -1 and a null bundle give null rather than an error.
		assertNull(QMCommon.getComponent(none));
		assertNull(QMCommon.getComponent(null));
	}

	@Test
	public void aBarButtonShowsOnlyWhenTheComponentNamesIt() {
		Bundle extras = QMWebActivity.setBundleForQMWebActivity(false, false, false, true, "", null, "<p/>");
		extras.putString(QMBundleKeys.DETAIL_KEY, "WebView");
		QMWebActivity page = Robolectric.buildActivity(QMWebActivity.class, new Intent().putExtras(extras)).setup().get();
		// The WebView detail component names no right-middle button, so the button stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.rightBarButton).getVisibility());

		QMComponent component = new QMComponent();
		component.arguments = new Hashtable<String, String>();
		component.arguments.put("RightMiddleBarButton", "Map");
		Button right = QMCommon.setRightMiddleBarButton(page, component);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("Map", right.getText().toString());

		// A showAddToSchedule extra of false hides the button again, even though the component
		// names it.
		page.getIntent().putExtra("showAddToSchedule", false);
		assertEquals(View.GONE, QMCommon.setRightMiddleBarButton(page, component).getVisibility());
	}

	@Test
	public void aDetailLaunchCarriesItsKeyAndAnUnknownKeyLaunchesNothing() {
		Application app = RuntimeEnvironment.getApplication();
		// An unknown key starts nothing and does not throw, even with a null bundle.
		QMCommon.launchDetailsActivity(app, null, "NoSuchDetails", 0);
		assertNull(shadowOf(app).getNextStartedActivity());

		QMCommon.launchDetailsActivity(app, new Bundle(), "DownloadDatabaseDetails", Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("DownloadDatabaseDetails", started.getStringExtra(QMBundleKeys.DETAIL_KEY));
		// NEW_TASK is added to the flags passed in, because starting an activity from an
		// Application context requires it.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
	}
}
