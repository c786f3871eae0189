/*
 * Shows the form for creating or editing one own activity, backed by the acts table. onAttach
 * stores the host MainActivity, and onCreate uses it to reach the database, so onAttach must run
 * first. onCreate also reads the act id from the arguments. onCreateView fills the fields from the
 * stored row when the id is 0 or more, and otherwise starts the factor at "0". One
 * AddFoodClickListener serves both buttons.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Form for creating or editing an own activity: a name and its factor. The mAct_id argument is the
 * act to edit, or -1 for a new one.
 */
public class AddOwnActFragment extends Fragment {
	DatabaseHelper database;
	MainActivity activity;
	Context context;
	Resources resources;
	ClearableEditText nameEdit;
	ClearableEditText amountEdit;
	float amount;
	int actId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; any other host makes this cast throw a
		// ClassCastException.
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		resources = getResources();
		// The arguments must be set before the fragment is created, because this reads them
		// without a check.
		actId = getArguments().getInt("mAct_id");
		database = activity.getDatabase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No view is built while the activity is popping fragments.
		if (activity.fragmentPopping)
			return null;
		// The name starts with "Add", so the ad banner is hidden on this form.
		activity.updateAdVisibility("AddOwnActFragment");

		View view = inflater.inflate(R.layout.activity_form, container, false);
		nameEdit = (ClearableEditText) view.findViewById(R.id.nameEv);
		amountEdit = (ClearableEditText) view.findViewById(R.id.amountEv);
		// The same listener instance goes on both the add button and the back button.
		AddFoodClickListener l = new AddFoodClickListener(this);
		Button addButton = (Button) view.findViewById(R.id.addButton);
		addButton.setOnClickListener(l);
		view.findViewById(R.id.backButton).setOnClickListener(l);
		if (actId >= 0) {
			addButton.setText(R.string.string_saveButton);
			// Column 0 is act_name and column 1 is factor. actId must name an act with own=1,
			// because the cursor is read without checking that a row was found.
			Cursor cursor = database.query("select act_name, factor from acts where own=1 and _id=" + actId);
			cursor.moveToFirst();
			nameEdit.setText(cursor.getString(0));
			amountEdit.setText(cursor.getString(1));
			cursor.close();
		} else {
			addButton.setText(R.string.string_addButton);
			// A new act starts with a factor of 0.
			amountEdit.setText("0");
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (activity.fragmentPopping)
			return;
		// The keyboard is toggled for typing, but not while the activity is popping fragments.
		activity.toggleKeyboard();
	}
}
