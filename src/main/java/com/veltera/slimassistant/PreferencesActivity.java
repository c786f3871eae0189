/*
 * Settings screen built from an XML preference resource that keeps summaries, the stored weight
 * and a daily calorie target in step. onCreate opens the database helper, registers this activity
 * as the shared-preference listener, attaches one click listener to each named preference and
 * loads today's weight from the database into the weight field. Every preference change refreshes
 * the summaries. A weight change is also written to the database, and changes to body or method
 * settings recompute the target, which is written back under the target summary key. onDestroy
 * unregisters the listener before closing the helper.
 */
package com.veltera.slimassistant;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	Context context;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Resources resources;
	DatabaseHelper dbHelper;
	Preference mealPreference;
	Preference birthDatePreference;
	EditTextPreference targetSummaryPreference;
	EditTextPreference weightPreference;
	EditTextPreference heightPreference;
	ListPreference genderPreference;
	ListPreference activityPreference;
	ListPreference targetMethodPreference;
	PreferenceScreen profilePreference;
	DatePickerDialog.OnDateSetListener dateSetListener = new PreferencesDateSetListener(this);
	/**
	 * One click listener instance is shared by all nine preferences registered in onCreate.
	 */
	Preference.OnPreferenceClickListener clickListener = new PreferencesClickListener(this);
		
	/**
	 * Rebuilds the summaries of the seven value preferences from current values and resets the
	 * numeric input type of the three text fields. It runs from onCreate, after a target write,
	 * and on every change callback.
	 */
	private void updateSummaries() {
		resources = getResources();
		// The birth date is kept as three ints. Month 0 is January, so a zero year or day counts
		// as not set.
		int year = preferences.getInt("year", 0);
		int month = preferences.getInt("month", 0);
		int day = preferences.getInt("day", 0);
		
		//birthdate	
		if (year!=0 && day!=0){			
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			birthDatePreference.setSummary(DateFormat.getDateFormat(this).format(cal.getTime()));
		}else{
			birthDatePreference.setSummary(resources.getString(R.string.error_not_set));
		}
			
		//target suggestions	
		targetSummaryPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);		
		// The default is "2000", so with no stored target the summary shows 2000 followed by the
		// kcal label.
		String value = preferences.getString(resources.getString(R.string.prefs_target_summary), "2000");
		String newValue;
		if (value==null){
			newValue = resources.getString(R.string.error_not_set);
		}else{								
			newValue = value + " " + resources.getString(R.string.string_kcal);
		}
		targetSummaryPreference.setSummary(newValue);
		
		//weight 
		weightPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);		
		String v = weightPreference.getText();
		String s;
		float kg = 0;
		try {
			// kg stays 0 when parsing fails, including for null text.
			kg = Float.parseFloat(v);
		} catch (Exception e) {}
		// A weight of zero or unparsable text is shown as not set, the same as empty text.
		if (v == null || v.isEmpty() || kg == 0){
			s = resources.getString(R.string.error_not_set);
		}else{
			s = v + " " + resources.getString(R.string.string_kg);
		}
		weightPreference.setSummary(s);
				
		//height
		heightPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		v = heightPreference.getText();
		if (v == null){
			s = resources.getString(R.string.error_not_set);
		}else{
			s = v + " " + resources.getString(R.string.string_cm);
		}		
		heightPreference.setSummary(s);
		
		//other 
		genderPreference.setSummary(genderPreference.getEntry());
		activityPreference.setSummary(activityPreference.getEntry());
		targetMethodPreference.setSummary(targetMethodPreference.getEntry());	
	}

	/**
	 * Returns the cached helper unless it or its database is missing or closed. In that case a new
	 * helper is opened and refreshed, and an Error during that is logged while the new helper is
	 * still returned.
	 */
	public DatabaseHelper getDbHelper() {
		if (dbHelper==null || dbHelper.db==null || !dbHelper.db.isOpen()){
			dbHelper = new DatabaseHelper(this); 
			try {
				dbHelper.open();
				dbHelper.refresh();				
			}catch(Error mIOException){
				Log.e("mDBHelper", "errorDatabase load");		
			}				
			return dbHelper;
		}else{			
			return dbHelper;
		}
	}
		
	/**
	 * Computes a daily calorie target from today's database weight, the height preference, the age
	 * from the stored birth date and the gender. The activity and method list values are applied
	 * as percentages. If weight, height, age or method is 0, a toast lists each missing field and
	 * nothing is saved.
	 */
	void recalculateTarget(SharedPreferences sharedPreferences, Resources resources) {
		String gender = sharedPreferences.getString(resources.getString(R.string.prefs_gender), "female");
		// List values are read as percentages, so a stored "20" becomes 0.2.
		float activityCoeff = Float.parseFloat(sharedPreferences.getString(resources.getString(R.string.prefs_activity), "0"))/100;
		float target_method = Float.parseFloat(sharedPreferences.getString(resources.getString(R.string.prefs_target_method), "0"))/100;		
		float weight = 0;
		float height = 0;
		float age = 0;
		try {
			weight = dbHelper.getWeight(Calendar.getInstance());
		} catch (Exception e) {}
		try {
			height = Float.parseFloat(sharedPreferences.getString(resources.getString(R.string.prefs_height), "0"));
		} catch (Exception e) {}
		// Missing birth date parts default to today, which gives age 0 and so the prompt to fill
		// the birth date in.
		try {
			Calendar cal = Calendar.getInstance();			
			int year = preferences.getInt("year", cal.get(Calendar.YEAR));
			int month = preferences.getInt("month", cal.get(Calendar.MONTH));
			int day = preferences.getInt("day", cal.get(Calendar.DAY_OF_MONTH));
			Calendar birthDay = GregorianCalendar.getInstance();
			Calendar now = GregorianCalendar.getInstance();
			birthDay.set(Calendar.YEAR, year);
			birthDay.set(Calendar.MONTH, month);
			birthDay.set(Calendar.DAY_OF_MONTH, day);			
			// Integer division gives whole 365-day years, so 11000 days gives 30. A future birth
			// date is clamped to 0.
			age = (now.getTimeInMillis()-birthDay.getTimeInMillis())/86400000/365;
			if (age<0) age = 0;
		} catch (Exception e) {}

		if (weight == 0 || height == 0 || age == 0 || target_method == 0){
			StringBuilder s = new StringBuilder(getResources().getString(R.string.complete_following_fields));
			if (weight==0){
				s.append("\n - ").append(resources.getString(R.string.string_weight));
			}
			if (height==0){
				s.append("\n - ").append(resources.getString(R.string.string_height));
			}
			if (age==0){
				s.append("\n - ").append(resources.getString(R.string.string_birth_date));
			}
			if (target_method==0){
				s.append("\n - ").append(resources.getString(R.string.string_target_method));
			}
			Toast.makeText(this, s.toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		// Worked example: female, weight 60, height 165, age 30, activity 20 and method 100 give
		// 599.4 + 1031.25 - 147.6 - 161 = 1322.05. That is multiplied by 1.2 and 1.0 and truncated
		// to 1586.
		float sexCoeff = gender.equals("female")?-161:5;
		int target = (int) ((1+ activityCoeff) * (9.99*weight + 6.25*height - 4.92*age + sexCoeff) * target_method);		
		
		String key = resources.getString(R.string.prefs_target_summary);		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The listener is removed around the write so storing the target does not call back into
		// onSharedPreferenceChanged. updateSummaries is then called directly to show the new
		// value.
		sp.unregisterOnSharedPreferenceChangeListener(this);
		sp.edit().putString(key, Integer.toString(target)).commit();
		sp.registerOnSharedPreferenceChangeListener(this);
		updateSummaries();
		Toast.makeText(this, resources.getString(R.string.string_target_recalc) +":"+target +" "+ resources.getString(R.string.string_kcal), Toast.LENGTH_SHORT).show();		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		context = this;
		resources = getResources();
		addPreferencesFromResource(R.xml.pref);
		dbHelper = getDbHelper();
		
		// The listener is registered before the weight field is filled below, so that write can
		// already reach onSharedPreferenceChanged.
		preferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		preferences.registerOnSharedPreferenceChangeListener(this);
		
		mealPreference = findPreference(resources.getString(R.string.prefs_edit_meal));
		mealPreference.setOnPreferenceClickListener(clickListener);
		
		birthDatePreference = findPreference(resources.getString(R.string.prefs_birth_date));
		birthDatePreference.setOnPreferenceClickListener(clickListener);
		
		targetSummaryPreference = (EditTextPreference)findPreference(resources.getString(R.string.prefs_target_summary));
		targetSummaryPreference.setOnPreferenceClickListener(clickListener);
		
		profilePreference = (PreferenceScreen)findPreference(resources.getString(R.string.prefs_profile));
		profilePreference.setOnPreferenceClickListener(clickListener);
		
		weightPreference = (EditTextPreference)findPreference(resources.getString(R.string.prefs_weight));
		weightPreference.setOnPreferenceClickListener(clickListener);
		
		heightPreference = (EditTextPreference)findPreference(resources.getString(R.string.prefs_height));
		heightPreference.setOnPreferenceClickListener(clickListener);
		
		genderPreference = (ListPreference)findPreference(resources.getString(R.string.prefs_gender));
		genderPreference.setOnPreferenceClickListener(clickListener);
		
		activityPreference = (ListPreference)findPreference(resources.getString(R.string.prefs_activity));
		activityPreference.setOnPreferenceClickListener(clickListener);
		
		targetMethodPreference = (ListPreference)findPreference(resources.getString(R.string.prefs_target_method));
		targetMethodPreference.setOnPreferenceClickListener(clickListener);
			
		// show the current weight stored in the database
		weightPreference.setText(Float.toString(dbHelper.getWeight(Calendar.getInstance())));
		updateSummaries();
	}
	
 
	@Override
	protected void onDestroy() {
		// The listener is removed before the helper is closed, so a change callback does not run
		// after the database is closed.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {		
		// Summaries are refreshed for every key before any key-specific work.
		updateSummaries();
		// A weight edit is saved to the database for today. Empty text is saved as 0, and
		// unparsable text is not saved.
		if (key.equals(getString(R.string.prefs_weight)) && dbHelper!=null){
			if (sharedPreferences.getString(getString(R.string.prefs_weight), "0").isEmpty()){
				dbHelper.saveWeight(Calendar.getInstance(), 0f);				
			}else{
				try {
					dbHelper.saveWeight(Calendar.getInstance(), Float.parseFloat(sharedPreferences.getString(getString(R.string.prefs_weight), "0")));				
				} catch (NumberFormatException e) {}
			}
		}
		// This runs after the weight save above, so recalculateTarget reads the newly stored
		// weight for today from the database.
		if (key.equals(resources.getString(R.string.prefs_weight)) ||  
				key.equals(resources.getString(R.string.prefs_height))  ||
				key.equals(resources.getString(R.string.prefs_gender))  ||
				key.equals(resources.getString(R.string.prefs_age))  ||
				key.equals(resources.getString(R.string.prefs_activity))  ||
				key.equals(resources.getString(R.string.prefs_target_method))){
					recalculateTarget(sharedPreferences, resources);
		}
	}
}
