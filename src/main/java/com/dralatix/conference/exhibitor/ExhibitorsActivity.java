/*
 * Exhibitor list screen that rebuilds its list through refresh and bindListViewContents whenever
 * the search text or the search type changes. With no logo setting and an empty search, it shows
 * all exhibitors grouped under header items. Otherwise it runs a cursor query through a row cursor
 * adapter, filtered by the text and the spinner's search type. The screen owns one cursor at a
 * time in mCursor: it closes the previous one before each rebuild and the last one on destroy.
 */
package com.dralatix.conference.exhibitor;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowHeaderAdapter;
import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Exhibitor;

import java.util.ArrayList;

/**
 * Exhibitors: an A-Z list with headers, or, with the component's ShowImage argument or a search
 * text, a list with logos or booth numbers as ShowImage and ShowBoothNumber say. The search type
 * (name, country, location, booth) narrows by the text.
 */
public class ExhibitorsActivity extends QMListActivity {

	private EditText mSearchText;
	private Spinner mSearchType;
	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitors);
		setupActivity();
		mSearchText = (EditText) findViewById(R.id.exhibitorSearchText);
		mSearchType = (Spinner) findViewById(R.id.exhibitorSearchType);
		onListClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// The header list yields Exhibitor objects, so their id is read directly. The
				// cursor adapters yield their cursor, so the id argument, the row's _id, is used
				// instead.
				bundle.putLong(QMBundleKeys.RECORD_ID, item instanceof Exhibitor ? ((Exhibitor) item).getId() : id);
				launchDetailsActivity(bundle, "ExhibitorDetails");
			}
		};
		mListView.setOnItemClickListener(onListClick);
		mSearchText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Each edit of the text rebuilds the list with a new query.
				refresh();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		mSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refresh();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setRowContentView(R.layout.exhibitor_row);
	}

	@Override
	protected void bindListViewContents(int layout) {
		if (mCursor != null) {
			// Closes the cursor from the previous rebuild before a new one replaces it.
			mCursor.close();
		}
		boolean showImage = qComponent.getArgumentBoolean(QMComponent.aSHOW_IMAGE, false);
		// Booth numbers appear next to names only when the component's SHOW_BOOTH_NUMBER argument
		// is true.
		int showType = qComponent.getArgumentBoolean(QMComponent.SHOW_BOOTH_NUMBER, false)
				? ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER : ParentRowCursorAdapter.SHOW_NAME;
		String text = mSearchText.getText().toString();
		if (!showImage && text.length() == 0) {
			// An empty filter string selects every exhibitor for the grouped list.
			mCursor = Exhibitor.getExhibitorsFilterByName("");
			try {
				// On NoSuchFieldException the trace is printed and no adapter is set in this pass.
				ArrayList<Exhibitor> exhibitors = Exhibitor.getExhibitorsAndHeaders(mCursor);
				mListView.setAdapter(new ExhibitorRowHeaderAdapter(this, layout, R.layout.list_view_header, exhibitors, true, Exhibitor.class, mListView));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		} else {
			// With ShowImage, the logo row layout replaces the given layout. The adapter starts
			// without a cursor and receives one below.
			ParentRowCursorAdapter adapter = showImage
					? new ExhibitorRowCursorAdapterWithLogo(this, null, R.layout.exhibitor_row_logo, showType)
					: new ParentRowCursorAdapter(this, null, layout, showType, true);
			// The spinner position is passed as the search type, so the order of the spinner
			// entries must match the adapter's search type values.
			adapter.setSearchType(mSearchType.getSelectedItemPosition());
			// The query is called synchronously here and installed with changeCursor, which also
			// closes any cursor the new adapter held.
			mCursor = adapter.runQueryOnBackgroundThread(text);
			adapter.changeCursor(mCursor);
			mListView.setAdapter(adapter);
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
		mCursor.close();
		super.onDestroy();
	}
}
