/*
 * Keeps AddOwnFoodFragment's carb value in step with its field and recomputes the calories after
 * every edit.
 */
package com.veltera.slimassistant;

import android.text.Editable;
import android.text.TextWatcher;

class CarbTextWatcher implements TextWatcher {
	final AddOwnFoodFragment owner;

	CarbTextWatcher(AddOwnFoodFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty or non-numeric text counts as 0.
		try {
			// "12.5" gives 12.5, while a comma decimal such as "12,5" fails to parse and gives 0.
			owner.carb = Float.parseFloat(s.toString());
		} catch (NumberFormatException e) {
			owner.carb = 0;
		}
		owner.updateCalories();
	}
}
