/*
 * Renames the meal chosen from the context menu. The menu info is stored as the input field's tag
 * and its id selects the row. A non-empty name is written and the list is re-queried and handed to
 * the adapter. An empty name shows a toast with the meal-name dialog title and cancels the dialog.
 */
package com.veltera.slimassistant;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.Toast;

class RenameMealClickListener implements DialogInterface.OnClickListener {
	final MealListActivity activity;

	RenameMealClickListener(MealListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			String meal_id = Long.toString(((AdapterView.AdapterContextMenuInfo)activity.input.getTag()).id);
			if (activity.input.getText().toString().length() >= 1) {
				ContentValues cv = new ContentValues();
				cv.put("meal_name", activity.input.getText().toString());
				// The id is bound as a selection argument in place of the ?.
				activity.database.db.update("meals", cv,
						"_id=?",
						new String[] { meal_id });
				activity.cursor = activity.queryMeals();
				MealListAdapter listAdapter = (MealListAdapter) activity.getListAdapter();
				listAdapter.changeCursor(activity.cursor);

			} else {
				Toast toast = Toast
						.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.dialog_mealname_title),
								Toast.LENGTH_SHORT);
				toast.show();
				dialog.cancel();
			}
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}
