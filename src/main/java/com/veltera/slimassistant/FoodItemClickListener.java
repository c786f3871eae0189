/*
 * Opens the eaten editor for a tapped food: it moves the fragment's current cursor to the tapped
 * row, reads that row's _id and passes it with the fragment's meal id and a first argument of -1.
 * Taps that arrive before any cursor is loaded are ignored.
 */
package com.veltera.slimassistant;

import android.view.View;
import android.widget.AdapterView;

class FoodItemClickListener implements AdapterView.OnItemClickListener {
	final FoodListFragment fragment;

	FoodItemClickListener(FoodListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(fragment.cursor!=null) {
        	fragment.cursor.moveToPosition(position);
        	fragment.mainActivity.showEatenEditor(-1, fragment.cursor.getInt(fragment.cursor.getColumnIndex("_id")), fragment.mealId);
        }                   
	}
	
}
