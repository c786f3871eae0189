/*
 * Stores the chosen language in the "locale" preference when a list item is tapped, then closes
 * ChooseLocaleActivity.
 */
package com.veltera.slimassistant;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

/** Handler for listview items click, that sets the localization resource */
class LocaleItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseLocaleActivity activity;

	LocaleItemClickListener(ChooseLocaleActivity activity) {

		
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(activity.getBaseContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		// Position 0 selects "en"; every other position selects "ru".
		editor.putString("locale", pos == 0 ? "en" :"ru");
		// commit writes synchronously, so the value is saved before the activity finishes.
		editor.commit();
		activity.finish();
	}
}
