/*
 * Reloads the OwnFoodListFragment's food list after every edit of the watched text; the other two
 * callbacks do nothing.
 */
package com.veltera.slimassistant;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final OwnFoodListFragment fragment;

	SearchTextWatcher(OwnFoodListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// onCreateLoader reads the search text itself.
		fragment.reloadFoods();
	}
}
