package com.veltera.slimassistant;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CalculateClickListener implements View.OnClickListener {
	final FatPercentFragment owner;
	
	CalculateClickListener(FatPercentFragment owner) {
		this.owner = owner;		
	}

	@Override
	public void onClick(View v) {
		// Empty or non-integer fields throw, which shows the fill-all-fields alert and leaves the
		// previous result in place.
		try {
			owner.gender = owner.genderSpinner.getSelectedItemPosition();
			owner.height = Integer.parseInt(owner.heightField.getText().toString());
			owner.neck = Integer.parseInt(owner.neckField.getText().toString());
			owner.waist = Integer.parseInt(owner.waistField.getText().toString());
			owner.hip = Integer.parseInt(owner.hipField.getText().toString());
			// body fat percentage from height and circumference measurements
			float fat = owner.gender == 0
					? (float) (495.0 / (1.29579 - 0.35004 * Math.log10(owner.waist + owner.hip - owner.neck) + 0.221 * Math.log10(owner.height))
					- 450.0)
					: (float) (495.0 / (1.0324 - 0.19077 * Math.log10(owner.waist - owner.neck) + 0.15456 * Math.log10(owner.height)) - 450.0);
			// Two decimals in the default locale.
			owner.resultView.setText(String.format("%.2f", Float.valueOf(fat)) + "% ");
			((InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.hipField.getWindowToken(), 0);
		} catch (Exception e) {
			DialogFactory.createAlert(owner.activity, owner.getResources().getString(R.string.dialog_fill_allfield),
					owner.getResources().getString(R.string.dialog_button_ok)).show();
		}
	}
}
