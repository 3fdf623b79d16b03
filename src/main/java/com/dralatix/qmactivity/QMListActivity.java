/*
 * Base for list screens: a subclass fills the list by implementing bindListViewContents, and
 * setRowContentView stores the row layout so that refresh can rebind with it later. setupActivity
 * must run before setListAdapter, because it looks up the ListView that the adapter is attached
 * to. When an adapter arrives empty, a header that cannot be selected, carrying the caller's
 * message, is added above the list so the screen explains why it is blank.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.quickstart.conference.u2u2012.R;
import com.dralatix.quickstart.configuration.Globals;

public abstract class QMListActivity extends QMActivity {
	public static final int NONE = 0;

	protected ListView mListView;
	protected ImageView mBannerAdImageView;
	protected AdapterView.OnItemClickListener onListClick;

	/**
	 * Row layout id, or -1 until setRowContentView is called; refresh treats -1 as not yet bound.
	 */
	private int mLayout = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Fills mListView using the given row layout; refresh calls it again with the stored layout.
	 */
	protected abstract void bindListViewContents(int layout);

	/**
	 * 
	 * @param cursor
	 * @param tag
	 *            - Tag is appended to all the logs
	 */
	public final void showCursorCount(Cursor cursor, String tag) {
		if (cursor.getCount() == 0) {
			Globals.showDebugMessage(this, "No " + tag + "found in the database");
		} else {
			Globals.showDebugMessage(this, cursor.getCount() + tag + " found");
		}
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView = (ListView) findViewById(R.id.listView);
		mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
	}

	/**
	 * The header is added before setAdapter because older Android releases accept header views
	 * only on a ListView that has no adapter yet. Each call with an empty cursor adds one more
	 * header.
	 */
	protected void setListAdapter(CursorAdapter adapter, String headerMessage) {
		final Cursor c = adapter.getCursor();
		if (c.getCount() == 0) {
			Globals.showDebugMessage(this, "Nothing found in db");
			setListHeaderMessage(headerMessage);
		} else {
			Globals.showDebugMessage(this, c.getCount() + " rows found");
		}

		mListView.setAdapter(adapter);
	}

	protected void setListAdapter(ArrayAdapter adapter, String headerMessage) {

		if (adapter.getCount() == 0) {
			Globals.showDebugMessage(this, "Nothing found in db");
			setListHeaderMessage(headerMessage);
		} else {
			Globals.showDebugMessage(this, adapter.getCount() + " rows found");
		}

		mListView.setAdapter(adapter);
	}

	private void setListHeaderMessage(String message) {
		final ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.list_empty_header, null);
		final TextView tv = (TextView) v.findViewById(R.id.emptyDescriptionIndicator);
		tv.setText(message);
		// The null data and false flag make the header unselectable, so taps on it are not handled
		// as a row click.
		mListView.addHeaderView(v, null, false);
	}

	public void refresh() {
		if (mLayout == -1)
			Globals.showDebugMessage(this, "super.bindListViewContents(layout) must be called");
		else
			bindListViewContents(mLayout);
	}

	public void setRowContentView(int layout) {
		mLayout = layout;
		bindListViewContents(layout);
	}

	public int getRowLayout() {
		return mLayout;
	}

	/* left/right click methods */
	@Override
	public void setRightMiddleBarButton(Context c, String title) {}

	@Override
	public void setCenterMiddleBarButton(Context c, String title) {}

	@Override
	public void setLeftMiddleBarButton(Context c, String title) {}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return onListClick;
	}

}
