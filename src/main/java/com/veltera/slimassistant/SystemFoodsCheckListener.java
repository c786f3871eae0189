/*
 * Reacts to the system foods checkbox. In a package whose name contains "slimassistantpro" it
 * reloads the food list. Otherwise checking the box shows the get-pro dialog and unchecking it
 * does nothing.
 */
package com.veltera.slimassistant;

import android.widget.CompoundButton;

class SystemFoodsCheckListener implements CompoundButton.OnCheckedChangeListener
{
	
	final OwnFoodListFragment fragment;
	SystemFoodsCheckListener(OwnFoodListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String packageName = fragment.activity.getApplicationContext().getPackageName();

		if(packageName.contains("slimassistantpro"))
        	fragment.reloadFoods();
		else
			if(isChecked)
				fragment.activity.showGetProDialog();
		
	}
	
	
}
