/*
 * Handles the add-meal dialog buttons. On confirm it shows the typed name as a toast, inserts a
 * meal row placed after the highest order number among meals not marked deleted, then re-queries
 * the activity's meal list and hands the new cursor to the list adapter so the list redraws.
 * Cancel does nothing.
 */
package com.veltera.slimassistant;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

class AddMealClickListener implements DialogInterface.OnClickListener {
	final MealListActivity activity;

	AddMealClickListener(MealListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Toast.makeText(activity.getBaseContext(), activity.input.getText().toString(), Toast.LENGTH_SHORT).show();
			// The new meal takes the next slot after the largest live order number, e.g. a maximum
			// of 3 gives the new row order 4.
			Cursor cursor = activity.database.query("select max(order_number) from meals where deleted = 0");
			cursor.moveToFirst();
			int order = cursor.getInt(0);
			cursor.close();
			ContentValues cv = new ContentValues();
			cv.put("meal_name", activity.input.getText().toString());
			cv.put("order_number", order + 1);
			cv.put("deleted", 0);
			activity.database.db.insert("meals", null, cv);
			activity.cursor = activity.queryMeals();
			MealListAdapter listAdapter = (MealListAdapter) activity.getListAdapter();
			listAdapter.changeCursor(activity.cursor);
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

}
