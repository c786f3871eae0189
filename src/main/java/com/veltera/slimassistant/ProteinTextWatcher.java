/*
 * Keeps AddOwnFoodFragment's protein value in step with an edit box: after every change the text
 * is parsed as a float, then the owner's calories are recomputed.
 */
package com.veltera.slimassistant;

import android.text.Editable;
import android.text.TextWatcher;

class ProteinTextWatcher implements TextWatcher {
	final AddOwnFoodFragment owner;

	ProteinTextWatcher(AddOwnFoodFragment owner) {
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
			owner.protein = Float.parseFloat(s.toString());
		} catch (NumberFormatException e) {
			owner.protein = 0;
		}
		// Runs after both the parse and the fallback.
		owner.updateCalories();
	}
}
