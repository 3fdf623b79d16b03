/*
 * Base for the list adapters that draw one row per cursor row: newView inflates the fixed row
 * layout, and bindView hands the row to the subclass's bindContents and then styleContents, so
 * both run on every rebind of a recycled row. One flag sets click permission for all rows. The
 * show and search types are only stored here, for subclasses and callers to read.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Inflates the row layout for each row and lets the subclass bind it. The cursor needs an _id
 * column, which is the row's click id.
 */
public abstract class QMCursorAdapter extends CursorAdapter {

	private final int mRowLayout;
	private final boolean mAllowItemClick;
	private int mShowType;
	private int mSearchType;

	public QMCursorAdapter(Context context, Cursor c, int rowLayoutResId, boolean allowItemClick) {
		// false turns off automatic requery on content changes, so callers replace data through
		// changeCursor instead.
		super(context, c, false);
		mRowLayout = rowLayoutResId;
		mAllowItemClick = allowItemClick;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the ListView adds the row itself.
		return LayoutInflater.from(context).inflate(mRowLayout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindContents(view, context, cursor);
		styleContents();
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position gets the same answer, so with false no row can be tapped.
		return mAllowItemClick;
	}

	protected abstract void bindContents(View row, Context context, Cursor cursor);

	protected abstract void styleContents();

	public void setShowType(int showType) {
		mShowType = showType;
	}

	public int getShowType() {
		return mShowType;
	}

	public void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	public int getSearchType() {
		return mSearchType;
	}
}
