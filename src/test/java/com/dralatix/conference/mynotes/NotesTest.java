/*
 * Follows a note through its screens under Robolectric, which records started intents without
 * launching them. Each step takes the queued intent and builds the next screen from it by hand.
 * The listing and the viewer are kept as ActivityControllers, so pause().resume() can be driven
 * after an edit, and the checks that follow rely on those screens reloading on resume.
 */
package com.dralatix.conference.mynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.AppTestCase;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.details.EventTabDetailsActivity;
import com.dralatix.conference.mynotes.details.MyNotesDetailsEditActivity;
import com.dralatix.conference.mynotes.details.MyNotesDetailsViewActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.conference.u2u2012.RealTabShadows;
import com.dralatix.quickstart.model.Event;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotesTest extends AppTestCase {

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Saving through the right bar button must finish the editor. Callers then resume the screen
	 * that opened it.
	 */
	private static void write(MyNotesDetailsEditActivity editor, String note) {
		((EditText) editor.findViewById(R.id.myNoteText)).setText(note);
		editor.findViewById(R.id.rightBarButton).performClick();
		assertTrue(editor.isFinishing());
	}

	/**
	 * These shadows apply to this test only, so the second test runs without them.
	 */
	@Test
	@Config(shadows = { RealTabShadows.RealTabActivity.class, RealTabShadows.RealActivityGroup.class,
			RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class, RealTabShadows.NoSdkSandboxActivities.class })
	public void aNoteOnAnEventIsWrittenListedViewedEditedAndDeleted() {
		EventTabDetailsActivity details = start(EventTabDetailsActivity.class, new Intent()
				.putExtra(QMBundleKeys.DETAIL_KEY, "EventDetails").putExtra(QMBundleKeys.RECORD_ID, new Event("E1").getId()));
		// The center bar button of the event details queues the note listing for that event.
		details.findViewById(R.id.centerBarButton).performClick();
		Intent listingIntent = ((ShadowActivity) Shadow.extract(details)).getNextStartedActivity();
		ActivityController<MyNotesListActivity> listing = Robolectric.buildActivity(MyNotesListActivity.class, listingIntent).setup();
		ListView notes = (ListView) listing.get().findViewById(R.id.listView);
		assertEquals(0, notes.getAdapter().getCount());

		listing.get().findViewById(R.id.rightBarButton).performClick();
		// The listing's right bar button queues the editor. Its header shows the title of event
		// E1, so the editor knows which event the note belongs to.
		MyNotesDetailsEditActivity editor = start(MyNotesDetailsEditActivity.class, shadowOf(listing.get()).getNextStartedActivity());
		assertEquals("Opening Keynote", text(editor.getWindow().getDecorView(), R.id.headerTextView));
		write(editor, "Ask about the roadmap");

		// Cycling pause and resume is what makes the listing show the saved note. The ListView is
		// then looked up afresh.
		listing.pause().resume();
		notes = (ListView) listing.get().findViewById(R.id.listView);
		assertEquals(1, notes.getAdapter().getCount());
		assertEquals("Ask about the roadmap", rowText(notes, 0, R.id.listSubtitleRowTitle));
		notes.performItemClick(null, 0, notes.getAdapter().getItemId(0));
		ActivityController<MyNotesDetailsViewActivity> viewer = Robolectric.buildActivity(MyNotesDetailsViewActivity.class,
				shadowOf(listing.get()).getNextStartedActivity()).setup();
		assertEquals("Opening Keynote", text(viewer.get().getWindow().getDecorView(), R.id.headerTextView));
		assertEquals("Go to this Event", text(viewer.get().getWindow().getDecorView(), R.id.noteEventDetailsButton));

		viewer.get().findViewById(R.id.rightBarButton).performClick();
		// The viewer's right bar button queues an editor for this note. After saving, the viewer
		// shows the new text only once it has been resumed.
		write(start(MyNotesDetailsEditActivity.class, shadowOf(viewer.get()).getNextStartedActivity()), "Ask about the 2013 roadmap");
		viewer.pause().resume();
		assertEquals("Ask about the 2013 roadmap", text(viewer.get().getWindow().getDecorView(), R.id.myNoteText));

		// The handler is called directly with a menu item of that id, and no menu is inflated.
		// Deleting finishes the viewer, and after a resume the listing is empty again.
		viewer.get().onOptionsItemSelected(new RoboMenuItem(R.id.note_delete));
		assertTrue(viewer.get().isFinishing());
		listing.pause().resume();
		assertEquals(0, ((ListView) listing.get().findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void leavingWithUnsavedTextAsksFirst() {
		// The intent has only a DETAIL_KEY and no RECORD_ID, so the editor opens on a general
		// note, as its header shows.
		MyNotesDetailsEditActivity editor = start(MyNotesDetailsEditActivity.class, new Intent().putExtra(QMBundleKeys.DETAIL_KEY, "MyNoteEditDetails"));
		assertEquals("General Note", text(editor.getWindow().getDecorView(), R.id.headerTextView));
		((EditText) editor.findViewById(R.id.myNoteText)).setText("Unsaved thought");
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Unsaved Changes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(editor.isFinishing());

		// a general note has no record to go to: discarding only closes the screen
		editor.findViewById(R.id.noteEventImageView).performClick();
		// The positive button is pressed on the newest alert, which is the one raised by the image
		// click.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog buttons deliver their click through a Handler message. The listener, and the
		// finish it causes, only run once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
	}
}
