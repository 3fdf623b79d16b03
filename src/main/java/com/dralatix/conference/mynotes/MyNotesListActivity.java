/*
 * Lists the user's notes: those attached to one record or, when no object type extra is given, all
 * notes. The object type names a record class, built by reflection from RECORD_ID to read its
 * object id, which is the filter MyNote.getMyNotes receives. The row layout is set again on every
 * resume. The screen owns one cursor in mCursor and closes the old one before each rebuild and on
 * destroy.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.utility.TextUtility;

/**
 * The notes on the record given by RECORD_ID and "myNotesObjectType", or all notes without a type.
 * A tap opens the note; the New button writes a new note on the record.
 */
public class MyNotesListActivity extends QMListActivity {

	private MyNote.FROM_TYPE mType;
	private long mRecordId;
	private String mObjectId;
	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("myNotesObjectType"))) {
			// valueOf throws for a name that is not a FROM_TYPE constant.
			mType = MyNote.FROM_TYPE.valueOf(bundle.getString("myNotesObjectType"));
			mRecordId = bundle.getLong(QMBundleKeys.RECORD_ID);
			try {
				// The constant's toString is used as a fully qualified class name that must have a
				// public long constructor. The record is built only to read its object id, then
				// released.
				ActiveRecord record = (ActiveRecord) Class.forName(mType.toString()).getConstructor(long.class).newInstance(mRecordId);
				mObjectId = record.getObjectId();
				record.invalidate();
			} catch (Exception e) {
				// Any failure in the lookup or construction falls back to an empty object id.
				mObjectId = "";
			}
		}
		setContentView(R.layout.list_view);
		setupActivity();
		onListClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Moves the shared cursor to the tapped row so the note's fields can be read; id
				// is that row's _id.
				mCursor.moveToPosition(position);
				Bundle note = new Bundle();
				note.putLong(QMBundleKeys.RECORD_ID, id);
				// The note's own object type is forwarded, not this screen's mType, so notes
				// opened from the all-notes list keep their type.
				note.putString("myNotesObjectType", new MyNote(mCursor).getString("objectType"));
				launchDetailsActivity(note, "MyNoteDetails");
			}
		};
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the row layout is applied each time the screen comes back to
		// the front.
		setRowContentView(R.layout.list_subtitle_row);
	}

	@Override
	protected void bindListViewContents(int layout) {
		if (mCursor != null) {
			mCursor.close();
		}
		// mType and mObjectId are both null when no object type was given.
		mCursor = MyNote.getMyNotes(mType, mObjectId);
		mListView.setAdapter(new QMCursorAdapter(this, mCursor, layout, true) {
			@Override
			protected void bindContents(View row, Context context, Cursor cursor) {
				MyNote note = new MyNote(cursor);
				ActiveRecord record = note.getRecord();
				TextView title = (TextView) row.findViewById(R.id.listSubtitleRowTitle);
				TextUtility.setText(title, note.getString("note"));
				TextUtility.setTextColor(title, QMDefaultStyleSheet.getPrimaryColor());
				// A note whose record no longer exists is labelled General Note. Its time is Unix
				// seconds, shown as abbreviated month, day and clock time.
				TextUtility.setText((TextView) row.findViewById(R.id.listSubtitleRowSubtitle), (record.exists() ? record.getDisplayName() : "General Note")
						+ ", " + DateTimeExtensions.formatTime(note.getLong("time"), "MMM d, h:mm a"));
				// Each bound row builds its own record and releases it.
				record.invalidate();
			}

			@Override
			protected void styleContents() {
			}
		});
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	/**
	 * The New button: a new note on the record, or a general note.
	 */
	@Override
	public void setRightMiddleBarButton(Context c, String title) {
		Bundle bundle = new Bundle();
		// Without a type the bundle stays empty, so the edit screen receives no record.
		if (mType != null) {
			bundle.putLong(QMBundleKeys.RECORD_ID, mRecordId);
			bundle.putString("myNotesObjectType", mType.name());
		}
		launchDetailsActivity(bundle, "MyNoteEditDetails");
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
}
