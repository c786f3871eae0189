/*
 * Computes a body-fat percentage from the FatPercentFragment's gender spinner and its height,
 * neck, waist and hip fields. Each parsed value is stored on the owner, the result is shown with
 * two decimals, and the keyboard is then hidden.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BodyFatCalcListener implements View.OnClickListener {
	final FatPercentFragment owner;
	
	BodyFatCalcListener(FatPercentFragment owner) {
		this.owner = owner;		
	}

	@Override
	public void onClick(View v) {
		// Empty or non-integer fields throw, which shows the fill-all-fields alert and leaves the
		// previous result in place.
		try {
			// Position 0 uses the formula with waist+hip-neck; any other position uses waist-neck,
			// and the hip field must still hold a number. For example, waist 85, neck 38 and
			// height 178 at position 1 give 495/1.06124-450, which is about 16.44.
			owner.genderIndex = owner.genderSpinner.getSelectedItemPosition();
			// Only whole numbers parse, so "85.5" fails and shows the alert.
			owner.heightCm = Integer.parseInt(owner.heightEdit.getText().toString());
			owner.neckValue = Integer.parseInt(owner.neckEdit.getText().toString());
			owner.waistValue = Integer.parseInt(owner.waistEdit.getText().toString());
			owner.hipValue = Integer.parseInt(owner.hipEdit.getText().toString());
			// body fat percentage from height and circumference measurements
			float fat = owner.genderIndex == 0
					? (float) (495.0 / (1.29579 - 0.35004 * Math.log10(owner.waistValue + owner.hipValue - owner.neckValue) + 0.221 * Math.log10(owner.heightCm))
					- 450.0)
					: (float) (495.0 / (1.0324 - 0.19077 * Math.log10(owner.waistValue - owner.neckValue) + 0.15456 * Math.log10(owner.heightCm)) - 450.0);
			// Two decimals in the default locale.
			owner.resultView.setText(String.format("%.2f", Float.valueOf(fat)) + "% ");
			((InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.hipEdit.getWindowToken(), 0);
		} catch (Exception e) {
			// Values parsed before the failing field are already stored on the owner.
			DialogFactory.createMessageDialog(owner.activity, owner.getResources().getString(R.string.dialog_fill_allfield),
					owner.getResources().getString(R.string.dialog_button_ok)).show();
		}
	}
}
