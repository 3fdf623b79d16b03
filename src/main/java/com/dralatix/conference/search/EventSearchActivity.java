/*
 * Event search screen: every edit of the search text and every change of the title or description
 * choice calls refresh. bindListViewContents then queries the events that match the text in the
 * chosen field. The first query creates the single EventRowCursorAdapter, and later queries swap
 * its cursor, so the list keeps one adapter for the life of the screen.
 */
package com.dralatix.conference.search;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.model.Event;

/**
 * Finds events whose title, or description, contains the typed text; a tap opens the event.
 */
public class EventSearchActivity extends QMListActivity {

	private EditText mSearchText;
	private RadioButton mByTitle;
	private EventRowCursorAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_search);
		setupActivity();
		// The title is fixed here because QMCommon.launchSearchView opens this screen without
		// component or title extras.
		setTitle("Search");
		mSearchText = (EditText) findViewById(R.id.eventSearchText);
		mByTitle = (RadioButton) findViewById(R.id.eventSearchByTitle);
		onListClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// id is the cursor's _id for the tapped row.
				bundle.putLong(QMBundleKeys.RECORD_ID, id);
				launchDetailsActivity(bundle, "EventDetails");
			}
		};
		mListView.setOnItemClickListener(onListClick);
		mSearchText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				refresh();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		((RadioGroup) findViewById(R.id.eventSearchBy)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				refresh();
			}
		});
		setRowContentView(R.layout.events_row);
	}

	@Override
	protected void bindListViewContents(int layout) {
		String text = mSearchText.getText().toString();
		// When the title button is not checked, the description filter is used.
		Cursor c = mByTitle.isChecked() ? Event.getEventsListFilterByTitle(text) : Event.getEventsListFilterByDescription(text);
		if (mAdapter == null) {
			mAdapter = new EventRowCursorAdapter(this, c, layout);
			mListView.setAdapter(mAdapter);
		} else {
			// changeCursor closes the previous cursor, so only the current one stays open.
			mAdapter.changeCursor(c);
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter's current cursor; earlier ones were already closed by changeCursor.
		mAdapter.getCursor().close();
		super.onDestroy();
	}
}
