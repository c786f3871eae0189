/*
 * Stores a date picked for PreferencesActivity under "year", "month" and "day" in default shared
 * preferences, with the month zero-based as DatePicker reports it. It then has the activity
 * recalculate its calorie target from the saved settings.
 */
package com.veltera.slimassistant;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.DatePicker;

class PreferencesDateSetListener implements DatePickerDialog.OnDateSetListener
{
	final PreferencesActivity activity;
	
	PreferencesDateSetListener(PreferencesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        activity.editor = settings.edit();
        activity.editor.putInt("year", year);
        activity.editor.putInt("month", monthOfYear);
        activity.editor.putInt("day", dayOfMonth);
		// commit is synchronous, so the recalculation reads the new values.
		activity.editor.commit();
		activity.recalculateTarget(settings, activity.getResources());
	}
}
