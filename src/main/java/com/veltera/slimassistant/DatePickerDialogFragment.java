/*
 * Shows a date picker that starts on the hosting MainActivity's selected date and writes the
 * chosen date back to that activity. onAttach must run first to store the activity, onCreateDialog
 * then reads its date into mCalendar, and onDateSet changes that same Calendar before handing it
 * to the activity.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment
                            implements DatePickerDialog.OnDateSetListener {
	
	MainActivity mMainActivity;
	Calendar mCalendar;
   
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mCalendar = mMainActivity.getSelectedDate();
	    return new DatePickerDialog(getActivity(), this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
	}

	public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
        	mMainActivity = (MainActivity)activity;
        }
        catch(ClassCastException e){
            throw new ClassCastException(activity.toString()+" must implement OnProductSelectedListener");
        }
    }          
	
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    	// monthOfYear is zero-based, like Calendar.MONTH, so it is passed straight through.
    	mCalendar.set(year, monthOfYear, dayOfMonth); 
    	mMainActivity.selectedDate = mCalendar;
	    mMainActivity.setWorkingDate(mCalendar);
	}	
}
