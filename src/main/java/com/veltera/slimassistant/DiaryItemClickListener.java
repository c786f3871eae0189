/*
 * Opens the day of a tapped diary row. It reads y, m and d from the fragment's cursor at that
 * position and passes them to the activity as a Calendar.
 */
package com.veltera.slimassistant;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

class DiaryItemClickListener implements AdapterView.OnItemClickListener {

	final DiaryFragment owner;

	
	DiaryItemClickListener(DiaryFragment owner) {

		this.owner = owner;
	} 

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {

		owner.cursor.moveToPosition(pos);
		
		Calendar date=Calendar.getInstance();
		date.set( Calendar.YEAR, owner.cursor.getInt(2));
		// m goes straight into Calendar.MONTH, which counts from 0, so the stored month must be
		// zero-based; the time of day keeps the current time.
		date.set( Calendar.MONTH, owner.cursor.getInt(3));
		date.set( Calendar.DAY_OF_MONTH, owner.cursor.getInt(4));
		
		// call method in activity
		owner.activity.selectDate(date);			
	}
	
}
