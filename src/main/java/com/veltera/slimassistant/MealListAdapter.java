/*
 * Shows each meal's name in the meal editing list. newView inflates a row and stores a LabelHolder
 * as its tag, and bindView reads that holder and sets the text from the "meal_name" column of the
 * current row.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MealListAdapter extends CursorAdapter {
	Context context;
	final MealListActivity activity;

	public MealListAdapter(MealListActivity activity, Context context, Cursor c) {
		super(context, c, 0);
		this.activity = activity;
		this.context = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflate a view template
		View view = LayoutInflater.from(this.context).inflate(R.layout.edit_meal_view, parent, false);

		// View lookup
		LabelHolder holder = new LabelHolder();
		holder.label = (TextView) view.findViewById(R.id.text1);
		// The label's tag is taken from column 0 only when the view is created; bindView changes
		// only the text.
		holder.label.setTag(cursor.getInt(0));
		
		view.setTag(holder);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		LabelHolder holder = (LabelHolder) view.getTag();
		String text = cursor.getString(cursor.getColumnIndex("meal_name"));
		holder.label.setText(text);
		
	}

}
