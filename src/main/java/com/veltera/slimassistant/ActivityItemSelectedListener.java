package com.veltera.slimassistant;

import android.view.View;
import android.widget.AdapterView;

class ActivityItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ActivityFragment owner;

	ActivityItemSelectedListener(ActivityFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The act id comes from the row's tag, set in ActsCursorAdapter.bindView. A null view keeps
		// the previous id.
		if (view != null) {
			owner.savedActivityId = Integer.parseInt((String) view.getTag());
		}
		owner.updateCalories();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
