/*
 * Adds or edits an eaten product entry: shows a product's name and nutrition values, lets the user
 * choose a meal and a quantity, and saves the entry for MainActivity's selected date. onCreate
 * takes the eaten, food and meal ids from the arguments and restores the meal and quantity from
 * saved state. onCreateView fills a meal spinner from non-deleted meals in order_number order,
 * wires the Add/Save and Back buttons, then calls fillContent to load the food row and the
 * quantity. Saving calls updateEaten when editing and insertEaten otherwise, then pops the back
 * stack. onSaveInstanceState writes the meal and quantity back for recreation.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

public class AddEatenProduct extends Fragment {
    /**
     * Meal id to save, taken from arguments or saved state and replaced by each spinner item the
     * user selects.
     */
    int mMeal_id;
    String mProductName;
    /**
     * Values read from the foods row; CalcViewContent scales them by amount / 100.
     */
    float mProductCal;
    float mProductProtein;
    float mProductFat;
    float mProductCarb;

    TextView mProductNameTextView;
    TextView mProductPFCTextView;
    TextView mCalView;
    TextView mProteinView;
    TextView mFatView;
    TextView mCarbView;
    ClearableEditText qntyText;

    Spinner mSpinner;
    Resources res;
    DatabaseHelper mDBHelper;
    /**
     * Negative means a new entry; otherwise the _id of the eaten row being edited, which selects
     * update over insert and the fillContent query.
     */
    int mEaten_id;
    int mFood_id;
    /**
     * Quantity put in the field for a new entry: 100, or the restored value.
     */
    int mQnty;
    MealsCursorAdapter mAdapter;
    Cursor mCursor;
    Button mAddButton;
    Button mBackButton;
    MainActivity mMainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept from onAttach so onCreateView and onStart can check fragmentPopping.
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = this.getArguments();
        res = getActivity().getResources();
        mDBHelper = ((MainActivity) getActivity()).getDatabase();
        mEaten_id = b.getInt("mEaten_id");
        mFood_id = b.getInt("mFood_id");
        // Saved state takes precedence over the arguments; if "qnty" was not saved, getInt returns
        // 0.
        if (savedInstanceState != null) {
            // restoring from previously saved state
            mMeal_id = savedInstanceState.getInt("mMeal_id");
            mQnty = savedInstanceState.getInt("qnty");
        } else {
            mMeal_id = b.getInt("mMeal_id");
            mQnty = 100;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        if (!mMainActivity.fragmentPopping) {
            EasyTracker.getTracker().sendView("/AddEatenFragment");
            mMainActivity.updateAdVisibility("AddEatenFragment");
            v = inflater.inflate(R.layout.add_eaten_fragment, container, false);
            // Only meals with deleted=0 are listed, in order_number order.
            mCursor = mDBHelper.query("select _id\n" +
                    ",meal_name\n" +
                    "from meals \n" +
                    "where deleted=0 order by order_number");
            mAdapter = new MealsCursorAdapter(mMainActivity, mCursor);
            mSpinner = (Spinner) v.findViewById(R.id.spinner1);
            mSpinner.setAdapter(mAdapter);
            spinnerSelectItemById(mSpinner, mMeal_id);
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v,
                                           int pos, long id) {
                    if (v != null) {
                        // The meal _id was stored as a String tag in bindView.
                        mMeal_id = Integer.parseInt(v.getTag().toString());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            mProductNameTextView = (TextView) v.findViewById(R.id.textViewProductName);
            mProductPFCTextView = (TextView) v.findViewById(R.id.textViewPFC);
            View.OnClickListener ButtonClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.addButton:
                            // Only an empty field is rejected; the text is then parsed with
                            // Integer.parseInt.
                            if (qntyText.getText().toString().length() > 0) {
                                Calendar c = mMainActivity.getSelectedDate();
                                if (mEaten_id >= 0) {
                                    mDBHelper.updateEaten(mEaten_id, mMeal_id, mFood_id,
                                            Integer.parseInt(qntyText.getText().toString()),
                                            c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                                } else {
                                    mDBHelper.insertEaten(mMeal_id, mFood_id,
                                            Integer.parseInt(qntyText.getText().toString()),
                                            c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                                }
                                mMainActivity.popBackStack();
                            } else {
                                Toast.makeText(mMainActivity, res.getString(R.string.error_notset_amount),
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.backButton:
                            mMainActivity.popBackStack();
                    }
                }
            };
            mAddButton = (Button) v.findViewById(R.id.addButton);
            mAddButton.setOnClickListener(ButtonClickListener);
            mBackButton = (Button) v.findViewById(R.id.backButton);
            mBackButton.setOnClickListener(ButtonClickListener);
            if (mEaten_id >= 0) {
                mAddButton.setText(R.string.string_saveButton);
            } else mAddButton.setText(R.string.string_addButton);
            // qntyText has to be assigned before fillContent, which writes the quantity into it.
            qntyText = (ClearableEditText) v.findViewById(R.id.qntyText);
            fillContent();
            mProductNameTextView.setText(mProductName);
            // The template is filled in the order protein, fat, carb, calories.
            mProductPFCTextView.setText(res.getString(R.string.pfcс_template_f,
                    mProductProtein, mProductFat, mProductCarb, mProductCal));
            qntyText.selectAll();
        }
        return v;
    }

    /**
     * Linear search for the spinner position whose cursor _id equals meal_id; with ids 3, 8, 4 and
     * meal_id 4 it selects position 2, and with no match i ends equal to the count.
     */
    private void spinnerSelectItemById(Spinner spinner, int meal_id) {
        int cnt = spinner.getCount();
        int i = 0;
        boolean flag = false;
        while ((i < cnt) && !flag) {
            int id = ((Cursor) spinner.getItemAtPosition(i)).getInt(0);
            if (id == meal_id) {
                flag = true;
            } else {
                i++;
            }
        }
        spinner.setSelection(i);
    }

    /**
     * Binds meal rows to spinner items by column name: _id as the view tag and meal_name as the
     * text.
     */
    class MealsCursorAdapter extends CursorAdapter {
        Context mContext;

        public MealsCursorAdapter(Context context, Cursor c) {
            super(context, c, 0);
            mContext = context;
        }

        @Override
        public void bindView(View v, Context arg1, Cursor cursor) {
            TextView tv = (TextView) v.findViewById(R.id.text1);
            tv.setTag(cursor.getString(cursor.getColumnIndex("_id")));
            tv.setText(cursor.getString(cursor.getColumnIndex("meal_name")));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from(context).
                    inflate(R.layout.spinner_item, parent, false);
            return v;
        }

        @Override
        public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from(context).
                    inflate(R.layout.spinner_dropdown_item, parent, false);
            return v;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard is toggled on start only when the activity is not popping fragments.
        if (!mMainActivity.fragmentPopping) {
            mMainActivity.toggleKeyboard();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mMeal_id", mMeal_id);
        // Falls back to "100" when no view was built; an empty field skips putInt, so onCreate
        // later reads 0.
        String qnty = "100";
        if (qntyText != null) qnty = qntyText.getText().toString();
        if (qnty.length() != 0)
            outState.putInt("qnty", Integer.parseInt(qnty));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The meals cursor is made with each view.
        if (mCursor != null) mCursor.close();
    }

    /**
     * When editing, joins eaten to foods to take the stored qnty; otherwise mQnty is embedded as a
     * literal qnty column, so both queries give the same columns. moveToFirst is unchecked, so a
     * missing row makes the reads below throw.
     */
    void fillContent() {

        Cursor c;
        String query;

        if (mEaten_id >= 0) {
            query = "select f._id, name, cal, protein, fat, carb , qnty from eaten e join foods f on e.food_id=f._id" +
                    " where f._id = " + mFood_id + " and e._id=" + mEaten_id;
        } else {
            // With mQnty 150 the select list ends in "150 as qnty".
            query = "select f._id, name, cal, protein, fat, carb , " + mQnty + " as qnty from foods f" +
                    " where f._id = " + mFood_id;
        }
        c = mDBHelper.query(query);
        c.moveToFirst();
        mProductName = c.getString(c.getColumnIndex("name"));
        mProductCal = c.getFloat(c.getColumnIndex("cal"));
        mProductProtein = c.getFloat(c.getColumnIndex("protein"));
        mProductFat = c.getFloat(c.getColumnIndex("fat"));
        mProductCarb = c.getFloat(c.getColumnIndex("carb"));
        qntyText.setText(c.getString(c.getColumnIndex("qnty")));
        c.close();
    }

    /**
     * Scales each per-100 value to the amount and formats it with no decimals in a field of width
     * 3. Example: protein 12.5 and amount 30 give 3.75, shown as "  4".
     */
    private void CalcViewContent(int amount) {

        mCalView.setText(String.format("%3.0f", mProductCal * amount / 100));
        mProteinView.setText(String.format("%3.0f", mProductProtein * amount / 100));
        mFatView.setText(String.format("%3.0f", mProductFat * amount / 100));
        mCarbView.setText(String.format("%3.0f", mProductCarb * amount / 100));
    }

}
