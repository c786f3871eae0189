/*
 * Soft-deletes the meal chosen from the context menu when the dialog is confirmed. It marks the
 * row deleted, closes the gap it leaves in the ordering of the remaining meals, and refreshes the
 * list adapter with a new query.
 */
package com.veltera.slimassistant;

import android.content.DialogInterface;
import android.database.Cursor;

class DeleteMealClickListener implements DialogInterface.OnClickListener {
	final MealListActivity activity;

	DeleteMealClickListener(MealListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE: {
				try {
					Cursor cursor = activity.database.query("select order_number from meals where _id = " + activity.pendingMenuInfo.id);
					cursor.moveToFirst();
					int deletedOrder = cursor.getInt(0);
					cursor.close();
					// Both updates run in one transaction so the deleted flag and the shifted
					// order numbers commit together; e.g. deleting order 2 of live orders 1 to 4
					// turns 3 and 4 into 2 and 3.
					activity.database.db.beginTransaction();
					activity.database.db.execSQL("update meals set deleted = 1 where _id=" + activity.pendingMenuInfo.id);
					activity.database.db.execSQL("update meals set order_number=order_number-1 where order_number > " + deletedOrder + " and deleted = 0");
					activity.database.db.setTransactionSuccessful();
					activity.cursor = activity.queryMeals();
					MealListAdapter listAdapter = (MealListAdapter)activity.getListAdapter();
					listAdapter.changeCursor(activity.cursor);
				} finally {
					activity.database.db.endTransaction();
				}
				break;
			}
		}
	}

}
