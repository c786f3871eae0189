/*
 * Handles the add and back buttons of the activity form. Add checks for a weight, then for a
 * duration, then writes the workout and returns to the top-level screen.
 */
package com.veltera.slimassistant;

import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Handles the add and back buttons of ActivityFragment. Adding needs a weight and a duration.
 */
class ButtonClickListener implements View.OnClickListener {
	final ActivityFragment owner;

	ButtonClickListener(ActivityFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addButton:
			// A weight of 0 means none is set, and it is checked before the duration.
			if (owner.weight == 0) {
				Toast.makeText(owner.mainActivity, owner.resources.getString(R.string.string_set_weight_in_profile),
						Toast.LENGTH_LONG).show();
			} else if (owner.durationField.getText().toString().length() > 0) {
				// The workout is saved for the selected date, with the zero-based Calendar.MONTH.
				Calendar c = owner.mainActivity.getSelectedDate();
				int duration = Integer.parseInt(owner.durationField.getText().toString());
				// A workoutId of 0 or more updates that workout; -1, which the summary's total row
				// passes, inserts a new one.
				if (owner.workoutId >= 0) {
					owner.dbHelper.updateWorkout(owner.workoutId, owner.savedActivityId, duration, owner.weight,
							c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				} else {
					owner.dbHelper.insertWorkout(owner.savedActivityId, duration, owner.weight,
							c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				}
				// The save is complete before the form is popped.
				owner.mainActivity.popBackStack();
			} else {
				Toast.makeText(owner.mainActivity, owner.resources.getString(R.string.error_notset_duration),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.backButton:
			// This is the last case, so it needs no break.
			owner.mainActivity.popBackStack();
		}
	}
}
