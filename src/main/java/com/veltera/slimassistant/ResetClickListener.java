/*
 * Click listener that asks the owning FatPercentFragment's activity to show the help fragment.
 */
package com.veltera.slimassistant;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final FatPercentFragment owner;
	
	ResetClickListener(FatPercentFragment owner) {
		this.owner = owner;		
	}

	@Override
	public void onClick(View v) {
		owner.activity.showHelpFragment();
	}}
