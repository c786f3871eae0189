/*
 * Shows the profile and meal preference screens, keeps each profile entry's summary in step with
 * its stored value, and recomputes the daily calorie target whenever a preference changes.
 * onCreatePreferences loads the XML screen, restoring the nested screen after recreation, and
 * looks up the entries. onResume registers the fragment as a shared-preference listener and
 * onPause removes it. Each change refreshes the summaries and runs recalculateTarget, which writes
 * the new target with the listener briefly unregistered. The birth date is picked through
 * FragmentDateSetListener, which also calls recalculateTarget.
 */
package com.veltera.slimassistant;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    Context context;
    SharedPreferences preferences;
    /**
     * Also set by FragmentDateSetListener when it saves the birth date.
     */
    SharedPreferences.Editor preferencesEditor;
    Preference editMealPreference;
    Preference birthDatePreference;
    EditTextPreference targetSummaryPreference;
    EditTextPreference weightPreference;
    EditTextPreference heightPreference;
    ListPreference genderPreference;
    ListPreference activityPreference;
    ListPreference targetMethodPreference;
    PreferenceScreen profileScreen;
    /**
     * Created in the constructor, so it exists before any click opens the date picker.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    Resources resources;
    DatabaseHelper foodRepository;

    public PreferencesFragment() {
        dateSetListener = new FragmentDateSetListener(this);
    }

    private void updateSummaries() {
        resources = getResources();
        // 0 is the default for each unset date part; month 0 is January, so year and day tell an unset date.
        int yy = preferences.getInt("year", 0);
        int mm = preferences.getInt("month", 0);
        int dd = preferences.getInt("day", 0);

        if(birthDatePreference != null){
            if(yy == 0 || dd == 0)
            {
                birthDatePreference.setSummary(resources.getString(R.string.error_not_set));
            }
            else
            {
                // The calendar starts from now and only the date fields are replaced; the text
                // uses the device's locale date format.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, yy);
                calendar.set(Calendar.MONTH, mm);
                calendar.set(Calendar.DAY_OF_MONTH, dd);
                java.text.DateFormat df = DateFormat.getDateFormat(context);
                birthDatePreference.setSummary(df.format(calendar.getTime()));
 
            }

        }

        if(targetSummaryPreference != null) {
            // The target is stored as a string, with 2000 as the default until one is saved.
            String target = preferences.getString(resources.getString(R.string.prefs_target_summary), "2000")
                    + " " + resources.getString(R.string.string_kcal);
            targetSummaryPreference.setSummary(target);
        }
        if(weightPreference != null) {
            String weight = weightPreference.getText();
            float kg = 0;
            try
            {
                kg = Float.parseFloat(weight);
            }
            catch(Exception e){}
            // Blank, zero or unparsable weight is shown as not set.
            if(weight == null || weight.isEmpty() || kg == 0)
                weight = resources.getString(R.string.error_not_set);
            else
                weight = weight + " " + resources.getString(R.string.string_kg);
            weightPreference.setSummary(weight);
        }
        if(heightPreference != null) {
            String height = heightPreference.getText();
            // Only a missing value counts as not set here; any stored text, even empty, gets the
            // cm suffix.
            if(height == null)
                height = resources.getString(R.string.error_not_set);
            else
                height = height + " " + resources.getString(R.string.string_cm);
            heightPreference.setSummary(height);
        }
        if(genderPreference != null) {
            // List entries show their display label rather than the stored value.
            genderPreference.setSummary(genderPreference.getEntry());
        }
        if(activityPreference != null) {
            activityPreference.setSummary(activityPreference.getEntry());
        }
        if(targetMethodPreference != null) {
            targetMethodPreference.setSummary(targetMethodPreference.getEntry());
        }
    }

    /**
     * Computes the daily calorie target from stored weight, height, birth date, gender, activity
     * level and target method, saves it under the target summary key and reports it in a toast.
     * Unparsable weight, height or date leave their value at 0. A 0 among weight, height, age or
     * target factor aborts with a toast that lists the fields still to fill.
     */
    void recalculateTarget(SharedPreferences settings, Resources resources)
    {
        String gender = settings.getString(resources.getString(R.string.prefs_gender), "female");
        float activity = Float.parseFloat(settings.getString(resources.getString(R.string.prefs_activity), "0"));
        // Activity and target method are stored as percentages and divided by 100, e.g. "20"
        // becomes 0.2 and "85" becomes 0.85.
        activity = activity / 100;
        float targetKoef = Float.parseFloat(settings.getString(resources.getString(R.string.prefs_target_method), "0")) / 100;
        float weight = 0;
        try
        {
            weight = Float.parseFloat(settings.getString(resources.getString(R.string.prefs_weight), "0"));
        }
        catch(Exception e){}
        float height = 0;
        try
        {
            height = Float.parseFloat(settings.getString(resources.getString(R.string.prefs_height), "0"));
        }
        catch(Exception e){}
        Calendar calendar;
        float age = 0;
        try
        {
            calendar  = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            // Stored date parts replace today's; with no stored date the age comes out 0 and no
            // target is computed.
            yy = preferences.getInt("year", yy);
            mm = preferences.getInt("month", mm);
            dd = preferences.getInt("day", dd);
            Calendar birthDay = GregorianCalendar.getInstance();
            Calendar now = GregorianCalendar.getInstance();
            birthDay.set(Calendar.YEAR, yy);
            birthDay.set(Calendar.MONTH, mm);
            birthDay.set(Calendar.DAY_OF_MONTH, dd);
            // Whole years by calendar date: a birthday not yet reached this year does not count.
            age = now.get(Calendar.YEAR) - yy;
            // Example: born in October, checked in March 34 years later. The year difference is
            // 34, but March is before the October birthday this year, so the age becomes 33.
            birthDay.set(Calendar.YEAR, now.get(Calendar.YEAR));
            if(now.before(birthDay))
                age--;
            if(age<0)
                age = 0;
        }
        catch(Exception e){}
        if (weight == 0 || height == 0 || age == 0 || targetKoef == 0) {
            StringBuilder str = new StringBuilder(getResources().getString(R.string.complete_following_fields));
            if(weight == 0)
                str.append("\n - ").append(resources.getString(R.string.string_weight));
            if(height == 0)
                str.append("\n - ").append(resources.getString(R.string.string_height));
            if(age == 0)
                str.append("\n - ").append(resources.getString(R.string.string_birth_date));
            if(targetKoef == 0)
                str.append("\n - ").append(resources.getString(R.string.string_target_method));
            Toast.makeText(context, str.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        float adjustmentTerm = gender.equals("female")?-161F:5F;

        // Adds the gender term to the weight, height and age terms, multiplies by (1 + activity)
        // and the target factor, and truncates to an int. Example: female, 60 kg, 165 cm, age 30,
        // activity 20, target 85. That gives -161 + 599.4 + 1031.25 - 147.6 = 1322.05; times 1.2
        // is 1586.46; times 0.85 is 1348.49; stored as "1348".
        int metabolismRate = (int)((adjustmentTerm + (9.99 * weight + 6.25 * height - age * 4.92)) * (1.0F + activity) * targetKoef);
        String rez = Integer.toString(metabolismRate);

        String key = resources.getString(R.string.prefs_target_summary);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The listener is removed around this write, so saving the target does not re-enter
        // recalculateTarget through onSharedPreferenceChanged.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        prefs.edit().putString(key, rez).apply();
        prefs.registerOnSharedPreferenceChangeListener(this);
        updateSummaries();
        Toast.makeText(context, resources.getString(R.string.string_target_recalc) + ":" + rez + " " + resources.getString(R.string.string_kcal), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        context = getActivity();
        Resources resources = getResources();
        foodRepository = ((MainActivity)getActivity()).getDatabase();
        preferences = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // After recreation, the key of the nested screen last shown is restored, so the user stays
        // on that sub-screen.
        if (savedInstanceState != null) {
            setPreferencesFromResource(R.xml.pref, savedInstanceState.getString("curScreen", null));
        } else {
            setPreferencesFromResource(R.xml.pref, rootKey);
        }
        // Only the edit meal and birth date entries get this fragment as click listener; the rest
        // rely on the change listener.
        editMealPreference = findPreference(resources.getString(R.string.prefs_edit_meal));
        if(editMealPreference != null)
        {
            editMealPreference.setOnPreferenceClickListener(this);
        }

        targetSummaryPreference = (EditTextPreference)findPreference(resources.getString(R.string.prefs_target_summary));
        profileScreen = (PreferenceScreen)findPreference(resources.getString(R.string.prefs_profile));
        birthDatePreference = findPreference(resources.getString(R.string.prefs_birth_date));
        if(birthDatePreference != null)
        {
            birthDatePreference.setOnPreferenceClickListener(this);
        }
        weightPreference = (EditTextPreference)findPreference(resources.getString(R.string.prefs_weight));
        heightPreference = (EditTextPreference)findPreference(resources.getString(R.string.prefs_height));
        genderPreference = (ListPreference)findPreference(resources.getString(R.string.prefs_gender));
        activityPreference = (ListPreference)findPreference(resources.getString(R.string.prefs_activity));
        targetMethodPreference = (ListPreference)findPreference(resources.getString(R.string.prefs_target_method));

        updateSummaries();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so changes made while paused trigger no
        // summary update or recalculation here.
        SharedPreferences prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        boolean result = false;

        if(preference.getKey().equals(getResources().getString(R.string.prefs_edit_meal)))
        {
            Intent mealListIntent = new Intent(context, MealListActivity.class);
            mealListIntent.setAction("edit_meal_action");
            startActivity(mealListIntent);
            result = true;
        }

        if(preference.getKey().equals(getResources().getString(R.string.prefs_birth_date)))
        {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            // Each saved date part overrides today's, so the picker opens on the stored birth
            // date.
            yy = preferences.getInt("year", yy);
            mm = preferences.getInt("month", mm);
            dd = preferences.getInt("day", dd);

            DatePickerDialog dialog = new DatePickerDialog(context, dateSetListener, yy, mm, dd);
            dialog.show();

            result = true;
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
        updateSummaries();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records which nested screen is showing, so onCreatePreferences can reopen it.
        outState.putString("curScreen", getPreferenceScreen().getKey());
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every change, even one unrelated to the target, refreshes all summaries and
        // recalculates, so an incomplete profile shows the missing-fields toast after each edit.
        updateSummaries();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        recalculateTarget(settings, getResources());
    }
}
