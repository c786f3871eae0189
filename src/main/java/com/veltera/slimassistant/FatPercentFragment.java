/*
 * Shows a body-fat form with gender, height, neck, waist and hip inputs and a result label.
 * onCreateView fills in gender and height from the activity's preferences. It then attaches
 * BodyFatCalcListener to the calculate button and ResetClickListener to the "?" button, and both
 * receive this fragment. No view is built while the activity is popping fragments.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class FatPercentFragment extends Fragment {

	MainActivity activity;
	Spinner genderSpinner;
	EditText heightEdit;
	EditText neckEdit;
	EditText waistEdit;
	EditText hipEdit;
	TextView resultView;
	Button calcButton;
	Button helpButton;
	int genderIndex;
	int heightCm;
	float neckValue;
	float waistValue;
	float hipValue;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (activity.fragmentPopping)
			return null;

		activity.updateAdVisibility("FatPercentFragment");
		activity.setActionBarTitleRes( R.string.string_fatpercent_title);

		View view = inflater.inflate(R.layout.fat_percent_calc, container,
				false);

		genderSpinner = (Spinner) view.findViewById(R.id.spinGender);
		Resources res = activity.getResources();

		String female = res.getString(R.string.fatrank_gender_female);
		String male = res.getString(R.string.fatpercent_gender_male);
		// Index 0 is female and 1 is male; the selection below relies on this order.
		String[] genderArray = { female, male };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.spinner_multiline_item, genderArray);

		adapter.setDropDownViewResource(R.layout.spinner_dropdown_multiline_item);
		genderSpinner.setAdapter(adapter);
		// The stored gender value (gender_values) is compared with "male". Any other value
		// selects female.
		String gender = activity.preferences.getString("gender", female);
		if (gender.equalsIgnoreCase("male"))
			genderSpinner.setSelection(1);
		else
			genderSpinner.setSelection(0);

		
		heightEdit = (EditText) view.findViewById(R.id.editHeight);
		// Height is stored as text and may hold a fraction, so "175.6" becomes 175. A missing,
		// zero or unparsable value leaves the field empty.
		try {
			heightCm = (int) Float.parseFloat(activity.preferences.getString(
					"height", "0"));
		} catch (NumberFormatException nfe) {
			heightCm = 0;
		}

		if (heightCm != 0)
			heightEdit.setText(Integer.toString(heightCm));

		neckEdit = (EditText) view.findViewById(R.id.editNeck);
		waistEdit = (EditText) view.findViewById(R.id.editWaist);
		hipEdit = (EditText) view.findViewById(R.id.editHip);

		resultView = (TextView) view.findViewById(R.id.textResult);

		helpButton = (Button) view.findViewById(R.id.helpFatButton);
		helpButton.setText("?");
		helpButton.setOnClickListener(new ResetClickListener(this));

		calcButton = (Button) view.findViewById(R.id.calcFatButton);
		calcButton.setOnClickListener(new BodyFatCalcListener(this));

		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The keyboard is toggled only when a view was built.
		if( activity.fragmentPopping)
			return;
		activity.toggleKeyboard();
	}

}
