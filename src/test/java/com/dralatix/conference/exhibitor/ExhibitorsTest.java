/*
 * Checks the exhibitor list and details screens under Robolectric, which records the intents an
 * activity starts instead of launching them. The list test keeps one screen open, so each search
 * replaces the type and text left by the one before. The details helper builds the details screen
 * from the same extras a list click sends. getNextStartedActivity removes the intent it returns,
 * so each check sees only the intent from its own click.
 */
package com.dralatix.conference.exhibitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.AppTestCase;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.details.ExhibitorDetailsActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Exhibitor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExhibitorsTest extends AppTestCase {

	/**
	 * Sets the search type by spinner position, then the text, and returns the adapter's row
	 * count. The idle comes between them because a Spinner only delivers its new selection once
	 * the main looper runs, so the type change has to reach the screen before the text does.
	 */
	private static int search(ExhibitorsActivity screen, int type, String text) {
		((Spinner) screen.findViewById(R.id.exhibitorSearchType)).setSelection(type);
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) screen.findViewById(R.id.exhibitorSearchText)).setText(text);
		return ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount();
	}

	/**
	 * setup() runs create, start and resume. RECORD_ID carries the model's id for the exhibitorId,
	 * in the same form a list click sends it.
	 */
	private static ExhibitorDetailsActivity details(String exhibitorId) {
		return Robolectric.buildActivity(ExhibitorDetailsActivity.class, new Intent().putExtra(QMBundleKeys.DETAIL_KEY, "ExhibitorDetails")
				.putExtra(QMBundleKeys.RECORD_ID, new Exhibitor(exhibitorId).getId())).setup().get();
	}

	@Test
	public void exhibitorsAreListedAToZAndEachSearchTypeNarrowsThem() {
		ExhibitorsActivity screen = open(ExhibitorsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The seven rows are four exhibitors plus three header rows, with a letter header first.
		// The logo layout in the next test has no header rows.
		assertEquals(4 + 3, list.getAdapter().getCount());
		assertEquals("A", rowText(list, 0, R.id.headerTextView));
		assertEquals("Booth number: 102", rowText(list, 2, R.id.boothNumberTextView));
		assertEquals("Beacon Software", rowText(list, 4, R.id.exhibitorTitleTextView));
		// The started intent must carry X3's id as a long, and the -1 default makes a missing
		// extra fail instead of matching.
		list.performItemClick(null, 4, list.getAdapter().getItemId(4));
		assertEquals(new Exhibitor("X3").getId(), shadowOf(screen).getNextStartedActivity().getLongExtra(QMBundleKeys.RECORD_ID, -1));

		assertEquals(1, search(screen, 0, "apex"));
		assertEquals(1, search(screen, 1, "UK"));
		// The list is looked up again after searching. In the narrowed list, row 0 is already an
		// exhibitor, with no header before it.
		list = (ListView) screen.findViewById(R.id.listView);
		assertEquals("Beacon Software", rowText(list, 0, R.id.exhibitorTitleTextView));
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals(new Exhibitor("X3").getId(), shadowOf(screen).getNextStartedActivity().getLongExtra(QMBundleKeys.RECORD_ID, -1));
		assertEquals(1, search(screen, 2, "Chicago"));
		assertEquals(2, search(screen, 3, "20"));
	}

	@Test
	public void logosAreShownWhenTheComponentAsks() {
		// Component arguments are strings, so the flag is the text "true". It is set on the
		// registered component before the screen is opened.
		Globals.getComponentWithClass(ExhibitorsActivity.class).arguments.put(QMComponent.aSHOW_IMAGE, "true");
		ListView list = (ListView) open(ExhibitorsActivity.class).findViewById(R.id.listView);
		assertEquals(4, list.getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row from the layout it uses in this
		// mode.
		assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.exhibitorLogo));
	}

	@Test
	public void detailsShowTheFieldsHandOffContactsAndMapTheLandmark() {
		ExhibitorDetailsActivity acme = details("X1");
		View root = acme.getWindow().getDecorView();
		assertEquals("Acme Analytics", text(root, R.id.exhibitorName));
		assertEquals("1 King St\nToronto, ON Canada M5H 1A1", text(root, R.id.address));
		assertEquals("Ann Lee - CEO", text(root, R.id.exhibitorContactNameAndTitle));

		// Each contact view starts its own intent when clicked. The website and the email put
		// their address in the intent data, and the phone number gives ACTION_DIAL.
		acme.findViewById(R.id.exhibitorWebsiteUrl).performClick();
		assertEquals(Uri.parse("http://www.example.com/acme"), shadowOf(acme).getNextStartedActivity().getData());
		acme.findViewById(R.id.exhibitorContactEmail).performClick();
		assertEquals(Uri.parse("mailto:ann@example.com"), shadowOf(acme).getNextStartedActivity().getData());
		acme.findViewById(R.id.exhibitorContactPhoneNumber).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(acme).getNextStartedActivity().getAction());

		acme.findViewById(R.id.rightBarButton).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		Intent map = shadowOf(acme).getNextStartedActivity();
		assertEquals("InteractiveMapDetails", map.getStringExtra(QMBundleKeys.DETAIL_KEY));

		// For X4, the map button and the address, contact and website views are set to GONE rather
		// than left empty.
		ExhibitorDetailsActivity cobalt = details("X4");
		assertEquals(View.GONE, cobalt.findViewById(R.id.rightBarButton).getVisibility());
		assertEquals(View.GONE, cobalt.findViewById(R.id.addressHeading).getVisibility());
		assertEquals(View.GONE, cobalt.findViewById(R.id.exhibitorContactHeading).getVisibility());
		assertEquals(View.GONE, cobalt.findViewById(R.id.exhibitorWebsiteUrl).getVisibility());
	}
}
