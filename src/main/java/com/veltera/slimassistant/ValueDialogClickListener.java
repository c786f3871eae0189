/*
 * Saves a weight typed into a dialog's input for the activity's selected date when the positive
 * button is pressed; cancel does nothing.
 */
package com.veltera.slimassistant;

import android.content.DialogInterface;
import android.widget.EditText;

class ValueDialogClickListener implements DialogInterface.OnClickListener {
	private final EditText input;
	private final MainActivity activity;

	ValueDialogClickListener(MainActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Empty or non-numeric input saves nothing, so the stored weight of the selected date
			// stays.
			float weight = 0;
			String value = input.getText().toString();
			try {
				// Float.parseFloat trims surrounding spaces, so "72.5" is saved, while "72,5"
				// throws and saves nothing.
				weight = Float.parseFloat(value);
			} catch (NumberFormatException e) {
				break;
			}
			activity.databaseHelper.saveWeight(activity.selectedDate, weight);
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}

	}

}
