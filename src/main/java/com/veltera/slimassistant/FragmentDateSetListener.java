/*
 * Handles a picked birth date for PreferencesFragment. It stores the year, the zero-based month
 * and the day under "year", "month" and "day" in default shared preferences, then has the fragment
 * recalculate the calorie target.
 */
package com.veltera.slimassistant;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.DatePicker;

class FragmentDateSetListener implements DatePickerDialog.OnDateSetListener
{
	final PreferencesFragment fragment;
	
	FragmentDateSetListener(PreferencesFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragment.context);
		fragment.preferencesEditor = settings.edit();
		fragment.preferencesEditor.putInt("year", year);
		fragment.preferencesEditor.putInt("month", monthOfYear);
		fragment.preferencesEditor.putInt("day", dayOfMonth);
		// commit writes synchronously, so recalculateTarget, which reads these keys back, sees the
		// new date.
		fragment.preferencesEditor.commit();
		fragment.recalculateTarget(settings, fragment.getResources());
	}
}
