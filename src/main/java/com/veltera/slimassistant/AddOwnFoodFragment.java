/*
 * Shows a form for creating or editing one of the user's own foods, with name, protein, fat,
 * carbohydrate and calorie fields. The "mFood_id" argument picks the mode: a non-negative id loads
 * that foods row (own=1) into the fields and relabels the button as save, and a negative id leaves
 * the form empty for adding. Text watchers are attached to the three macro fields.
 * AddOwnFoodClickListener reads the fields, the protein, fat and carb values, and the database,
 * context and resources from this fragment when it saves.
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

public class AddOwnFoodFragment extends Fragment {
	DatabaseHelper database;
	int foodId;
	ClearableEditText nameEdit;
	ClearableEditText proteinEdit;
	ClearableEditText fatEdit;
	ClearableEditText carbEdit;
	ClearableEditText calEdit;
	Button backButton;
	Button addButton;
	Cursor cursor;

	/**
	 * Grams of each macro, read by updateCalories and by AddOwnFoodClickListener; they start at
	 * zero.
	 */
	float protein = 0;
	float fat = 0;
	float carb = 0;

	MainActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	/**
	 * Uses 4 kcal per gram for protein and carbohydrate and 9 for fat, truncated to int: 10 g
	 * protein, 5 g fat and 20 g carb give 40 + 45 + 80 = 165.
	 */
	void updateCalories() {
		int cal = (int) (protein * 4 + fat * 9 + carb * 4);
		calEdit.setText(Integer.toString(cal));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		resources = getActivity().getResources();
		context = getActivity();
		// getArguments must not be null; a missing key yields 0, which counts as an existing row
		// id and puts the form in edit mode.
		foodId = args.getInt("mFood_id");
		database = ((MainActivity) getActivity()).getDatabase();
	}

	Resources resources;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// While the activity is popping fragments no view is built, so the edit fields stay unset.
		if ( activity.fragmentPopping) {
			return null;
		}
		activity.updateAdVisibility( "AddOwnFoodFragment");
		
		View view = inflater.inflate( R.layout.add_product_fragment, container, false);
		nameEdit = (ClearableEditText) view.findViewById(R.id.nameEv);
		proteinEdit = (ClearableEditText) view.findViewById(R.id.proteinEv);
		fatEdit = (ClearableEditText) view.findViewById(R.id.fatEv);
		carbEdit = (ClearableEditText) view.findViewById(R.id.carbEv);
		calEdit = (ClearableEditText) view.findViewById(R.id.calTv);
		proteinEdit.addTextChangedListener(new ProteinTextWatcher(this));
		fatEdit.addTextChangedListener(new FatTextWatcher(this));
		carbEdit.addTextChangedListener(new CarbTextWatcher(this));
		AddOwnFoodClickListener l = new AddOwnFoodClickListener(this);
		addButton = (Button) view.findViewById(R.id.addButton);
		addButton.setOnClickListener(l);
		backButton = (Button) view.findViewById(R.id.backButton);
		backButton.setOnClickListener(l);
		if (foodId >= 0) {
			addButton.setText(R.string.string_saveButton);
			String str = "select _id\n, name, protein, fat, carb, cal\n"
					+ "from foods\n" + "where own=1 and _id=" + foodId;
			cursor = database.query(str);
			// Only the name and the three macros are copied into the fields; the cal column is
			// selected but not read here.
			cursor.moveToFirst();

			nameEdit.setText(cursor.getString(1));
			proteinEdit.setText(cursor.getString(2));
			fatEdit.setText(cursor.getString(3));
			carbEdit.setText(cursor.getString(4));
			cursor.close();
		} else {
			addButton.setText(R.string.string_addButton);
		}

		activity.toggleKeyboard();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		database = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		if ( activity.fragmentPopping)
			return;
		activity.toggleKeyboard();
	}

}
