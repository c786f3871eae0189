/*
 * Handles clicks on PreferencesActivity entries by comparing the clicked key with string
 * resources. The edit meal entry opens MealListActivity with action "edit_meal_action". The backup
 * entry calls loadOwnFoods on the activity's database helper. The birth date entry opens a date
 * picker wired to the activity's date listener. Returns true when one of these handled the click.
 */
package com.veltera.slimassistant;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.preference.Preference;

import java.util.Calendar;

class PreferencesClickListener implements Preference.OnPreferenceClickListener
{
	final PreferencesActivity activity;
	
	PreferencesClickListener(PreferencesActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public boolean onPreferenceClick(Preference preference) {

		boolean result = false;
				
		if(activity.getResources().getString(R.string.prefs_edit_meal).equals(preference.getKey()))
		{
			Intent mealListIntent = new Intent(activity, MealListActivity.class);
			mealListIntent.setAction("edit_meal_action");
			activity.startActivity(mealListIntent);
			result = true;
		}

		
		if(activity.getResources().getString(R.string.prefs_make_backup).equals(preference.getKey()))
		{	
			activity.dbHelper.loadOwnFoods();
			result = true;
		}
		
		if(activity.getResources().getString(R.string.prefs_birth_date).equals(preference.getKey()))
		{
			
			final Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			// Each stored date part overrides today's, so the picker opens on the saved birth
			// date, or on today when nothing is stored.
			yy = activity.preferences.getInt("year", yy);
			mm = activity.preferences.getInt("month", mm);
			dd = activity.preferences.getInt("day", dd);
			
			
			DatePickerDialog dialog = new DatePickerDialog(activity.context, activity.dateSetListener, yy, mm, dd);
			dialog.show();

			result = true;
		}
		
		if(activity.getResources().getString(R.string.prefs_profile).equals(preference.getKey()))
		{
		}
		
		return result;
	}

}
