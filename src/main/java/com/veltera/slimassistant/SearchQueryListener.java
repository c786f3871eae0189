/*
 * Restarts the food fragment's loader on each search text change so the query is rebuilt from the
 * current text; returning false on submit leaves submission to the search view's default handling.
 */
package com.veltera.slimassistant;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final FoodListFragment fragment;

	SearchQueryListener(FoodListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		fragment.restartLoader();
		return true;
	}
	
}
