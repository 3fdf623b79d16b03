/*
 * Fills the user database's BriefCases table with rows for two attendees and sets the signed-in
 * attendee. It then checks that the briefcase screen lists only that attendee's documents. A tap
 * leads through the document details screen to the web screen and on to the PDF viewer. A
 * context-menu remove drops one row and leaves the list showing the rest.
 */
package com.dralatix.conference.briefcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.AppTestCase;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class BriefcaseTest extends AppTestCase {

	@Test
	public void briefcaseListsTheAttendeesDocumentsOpensOneAndRemovesOne() throws Exception {
		Globals.SharePreferencesHelper.setStringSharedPreferences(Globals.context, User.ATTENDEE_ID, "A100");
		// The A200 row repeats document D2 for a different attendee. Only filtering by attendee,
		// not merely by document, yields exactly two rows.
		for (String[] row : new String[][] { { "A100", "D1" }, { "A100", "D2" }, { "A200", "D2" } }) {
			ActiveRecord entry = new ActiveRecord("BriefCases", Database.USER_DB_NAME);
			entry.setValue("attendeeId", row[0]);
			entry.setValue("documentId", row[1]);
			entry.save();
		}
		BriefcaseActivity briefcase = open(BriefcaseActivity.class);
		ListView list = (ListView) briefcase.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Conference Guide", rowText(list, 0, R.id.listSubtitleRowTitle));

		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		Intent document = shadowOf(briefcase).getNextStartedActivity();
		assertEquals("DocumentDetails", document.getStringExtra(QMBundleKeys.DETAIL_KEY));
		// Robolectric does not launch started activities by itself, so each step is built by hand
		// from the intent the previous screen started.
		DocumentDetailsActivity opener = Robolectric.buildActivity(DocumentDetailsActivity.class, document).setup().get();
		Intent page = shadowOf(opener).getNextStartedActivity();
		assertEquals("http://www.example.com/docs/conference-guide.pdf", page.getStringExtra(QMBundleKeys.QM_WEBVIEW_URL));
		QMWebActivity web = Robolectric.buildActivity(QMWebActivity.class, page).setup().get();
		assertEquals("PDFDetails", shadowOf(web).getNextStartedActivity().getStringExtra(QMBundleKeys.DETAIL_KEY));

		// A long press is faked with a menu item whose menu info points at position 0. The screen
		// takes the row to remove from that info.
		final AdapterView.AdapterContextMenuInfo longPressed = new AdapterView.AdapterContextMenuInfo(null, 0, list.getAdapter().getItemId(0));
		briefcase.onContextItemSelected(new RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return longPressed;
			}
		});
		// The list is fetched again after the removal before its count is read, in case the screen
		// rebinds its views.
		list = (ListView) briefcase.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Session Slides", rowText(list, 0, R.id.listSubtitleRowTitle));
		assertTrue(briefcase.findViewById(R.id.listView).isShown());
	}
}
