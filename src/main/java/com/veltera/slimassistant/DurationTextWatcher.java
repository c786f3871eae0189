/*
 * Recomputes ActivityFragment's calories on every change to the duration field.
 */
package com.veltera.slimassistant;

import android.text.Editable;
import android.text.TextWatcher;

class DurationTextWatcher implements TextWatcher {
	final ActivityFragment owner;

	DurationTextWatcher(ActivityFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The Editable already holds the new text at this point, so updateCalories reads the
		// current value.
		owner.updateCalories();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
