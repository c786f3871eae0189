/*
 * Relays a row check box click: the row position stored as the box's tag indexes the adapter's
 * checked flags, which are updated before the summary fragment is told the new state.
 */
package com.veltera.slimassistant;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
	final MealEntryAdapter adapter;

	CheckBoxClickListener(MealEntryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		int position = Integer.parseInt(view.getTag().toString());
		adapter.checked[position] = ((CheckBox)view).isChecked();
		adapter.listener.onItemChecked(view, position, ((CheckBox)view).isChecked());
	}
}
