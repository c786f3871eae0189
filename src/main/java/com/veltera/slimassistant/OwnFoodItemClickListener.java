/*
 * Opens the food editor for a tapped row of OwnFoodListFragment by moving the fragment's current
 * cursor to the tapped position and reading its _id column.
 */
package com.veltera.slimassistant;

import android.view.View;
import android.widget.AdapterView;

class OwnFoodItemClickListener implements AdapterView.OnItemClickListener
{
	final OwnFoodListFragment fragment ;
	
	OwnFoodItemClickListener(OwnFoodListFragment fragment)
	{
		this.fragment = fragment;		
	}
	
	@Override
	public void onItemClick (AdapterView parent, View view, int position, long id) {
		// Taps that arrive before the first load finishes, while no cursor exists, are ignored.
		if (fragment.cursor != null) {
			fragment.cursor.moveToPosition(position);
			fragment.activity.showFoodFragment(fragment.cursor.getInt(fragment.cursor.getColumnIndex("_id")));
		}
	}
}
