/*
 * List adapter over an ArrayList whose items mark themselves as headers through a public boolean
 * isHeader field, which is read by reflection. The constructor looks up the Field once. With
 * displayHeader false, or with an item class that lacks the field, every item is an ordinary row.
 * getView chooses the header or row layout per position and passes the view to the subclass's
 * bindViews. Headers are disabled for clicks.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * A list of items, some of them headers; an item is a header when its public isHeader field is
 * true. Headers use their own layout and cannot be clicked.
 */
public abstract class QMHeaderRowArrayAdapter extends ArrayAdapter {

	protected ArrayList<?> qList;
	private final int mRowLayout;
	private final int mHeaderLayout;
	private Field mIsHeader;

	public QMHeaderRowArrayAdapter(Context context, int rowLayoutResId, int headerLayoutResId, ArrayList<?> items,
			boolean displayHeader, Class itemClass, ListView listView) {
		super(context, rowLayoutResId, items);
		qList = items;
		mRowLayout = rowLayoutResId;
		mHeaderLayout = headerLayoutResId;
		try {
			// getField finds only public fields, inherited ones included.
			mIsHeader = displayHeader ? itemClass.getField("isHeader") : null;
		} catch (NoSuchFieldException e) {
			mIsHeader = null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so a header view is
		// never handed back as a row.
		View view = LayoutInflater.from(getContext()).inflate(isHeader(position) ? mHeaderLayout : mRowLayout, parent, false);
		bindViews(view, position);
		return view;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// This makes the ListView ask isEnabled for each position, because headers cannot be
		// selected.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	protected boolean isHeader(int position) {
		try {
			// A field that cannot be read counts as an ordinary row.
			return mIsHeader != null && mIsHeader.getBoolean(qList.get(position));
		} catch (IllegalAccessException e) {
			return false;
		}
	}

	protected abstract void bindViews(View view, int position);
}
