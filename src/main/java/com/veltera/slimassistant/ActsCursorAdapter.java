package com.veltera.slimassistant;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of the acts spinner. The cursor must carry _id and act_name as columns 0 and 1.
 */
class ActsCursorAdapter extends CursorAdapter {
	final ActivityFragment owner;

	ActsCursorAdapter(ActivityFragment owner, Context context, Cursor c) {
		super(context, c, 0);
		this.owner = owner;
	}

	@Override
	public void bindView(View v, Context context, Cursor cursor) {
		TextView tv = (TextView) v.findViewById(android.R.id.text1);
		// The tag holds _id as a string. ActivityItemSelectedListener parses it back.
		tv.setTag(cursor.getString(0));
		tv.setText(cursor.getString(1));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.spinner_multiline_item, parent, false);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_multiline_item, parent, false);
	}
}
