/*
 * Lets the user pick an exercise from the acts table, enter a duration and see an estimated
 * calorie figure, then stores the result as a workout row. onCreate reads the workout being edited
 * when the "mWorkout_id" argument is non-negative, otherwise presets a duration of 60, and reads
 * body weight from preferences. onCreateView binds a spinner to an acts cursor, preselects the
 * stored act and wires the duration field and buttons so that each change calls updateCal. The
 * Add/Save button inserts or updates through DatabaseHelper under MainActivity's selected date and
 * pops the back stack. The acts cursor is opened per view and closed in onDestroyView.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ActivitiesFragment extends Fragment {
    DatabaseHelper mDBHelper;
    /**
     * Negative means a new workout; otherwise it is the _id of the workouts row being edited,
     * which switches both the button label and the save path between insert and update.
     */
    int mWorkout_id;
    /**
     * Act id to save, loaded from the workout row and replaced by the tag of each spinner item the
     * user selects.
     */
    int mAct_id;
    int mDuration;
    int mYear;
    int mMonth;
    int mDay;
    MainActivity mMainActivity;
    Resources mRes;
    ActivityCursorAdapter mAdapter;
    Spinner mSpinner;
    Cursor mCursor;
    Button mAddButton;
    Button mBackButton;
    /**
     * Body weight parsed from preferences; 0 stands for unset or unparsable and blocks both saving
     * and the calorie display.
     */
    float weight;

    TextView calTv;
    ClearableEditText mDurationEv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be MainActivity.
        mDBHelper = ((MainActivity) getActivity()).getDatabase();
        mMainActivity = (MainActivity) getActivity();
        Bundle b = this.getArguments();
        mRes = this.getResources();
        // Bundle.getInt returns 0 for a missing key, so an absent argument is read as workout id
        // 0, an existing row.
        mWorkout_id = b.getInt("mWorkout_id");
        if (mWorkout_id >= 0) {
            // The id is concatenated into the SQL, and columns are read by position (1 act, 2
            // duration, 4 to 6 year, month, day), so this depends on the workouts column order.
            Cursor cur = mDBHelper.query("select * from workouts where _id=" + mWorkout_id);
            // The result of moveToFirst is not checked; with no matching row the getInt calls
            // below throw.
            cur.moveToFirst();
            mAct_id = cur.getInt(1);
            mDuration = cur.getInt(2);
            mYear = cur.getInt(4);
            mMonth = cur.getInt(5);
            mDay = cur.getInt(6);
            cur.close();
        } else {
            mDuration = 60;
        }
        try {
            // The weight preference is a string; a missing value gives "0" and any parse failure
            // is caught, so weight ends at 0 in both cases.
            weight = Float.parseFloat(mMainActivity.preferences.getString(getResources().getString(R.string.prefs_weight), "0"));
        } catch (Exception e) {
            weight = 0;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // While MainActivity reports fragmentPopping, no layout is built and null is returned, so
        // the view fields stay unset for that pass.
        if (!mMainActivity.fragmentPopping) {
            EasyTracker.getTracker().sendView("/ActivityFragment");
            mMainActivity.updateAdVisibility("ActivityFragment");
            v = inflater.inflate(R.layout.activities_fragment, container, false);

            mSpinner = (Spinner) v.findViewById(R.id.exercisesSpinner);

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    updateCal();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Column order matters: 0 is _id (search below), 1 is act_name (adapter text), 2 is
            // factor (updateCal).
            mCursor = mDBHelper.query("select _id, act_name, factor from acts");
            calTv = (TextView) v.findViewById(R.id.calTv);
            mAdapter = new ActivityCursorAdapter(getActivity(), mCursor);
            mSpinner.setAdapter(mAdapter);
            // Linear search for the position whose _id equals mAct_id; with ids 5, 7, 9 and
            // mAct_id 7 it stops at position 1, and with no match i ends equal to cnt.
            int cnt = mSpinner.getCount();
            int i = 0;
            boolean flag = false;
            while ((i < cnt) && !flag) {
                int id = ((Cursor) mSpinner.getItemAtPosition(i)).getInt(0);
                if (id == mAct_id) {
                    flag = true;
                } else {
                    i++;
                }
            }
            mSpinner.setSelection(i);
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (view != null) {
                        // bindView stores the act _id as a String tag on the item view, so it is
                        // parsed back to int here.
                        mAct_id = Integer.parseInt((String) view.getTag());
                    }
                    updateCal();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            mDurationEv = (ClearableEditText) v.findViewById(R.id.durationEv);
            mDurationEv.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateCal();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Setting the text fires onTextChanged, so the calorie figure is computed once the
            // spinner already has its selection.
            mDurationEv.setText(Integer.toString(mDuration));
            // Selecting the preset duration lets the first keystroke replace it.
            mDurationEv.selectAll();
            mDurationEv.requestFocus();
            View.OnClickListener ButtonClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.addButton:
                            try {
                                // Weight is read again on click so a value entered in the profile
                                // after onCreate is used.
                                weight = Float.parseFloat(mMainActivity.preferences.getString(getResources().getString(R.string.prefs_weight), "0"));
                            } catch (Exception e) {
                                weight = 0;
                            }
                            if (weight == 0) {
                                Toast.makeText(mMainActivity, mRes.getString(R.string.string_set_weight_in_profile),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // Only an empty field is rejected here; the text is then parsed
                                // with Integer.parseInt.
                                if (mDurationEv.getText().toString().length() > 0) {
                                    // The row is stored under the date currently selected in
                                    // MainActivity; Calendar.MONTH is zero-based, so January is
                                    // stored as 0.
                                    Calendar c = mMainActivity.getSelectedDate();
                                    if (mWorkout_id >= 0) {
                                        mDBHelper.updateWorkout(mWorkout_id, mAct_id,
                                                Integer.parseInt(mDurationEv.getText().toString()),
                                                weight, c.get(Calendar.YEAR),
                                                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                                    } else {
                                        mDBHelper.insertWorkout(mAct_id,
                                                Integer.parseInt(mDurationEv.getText().toString()),
                                                weight, c.get(Calendar.YEAR),
                                                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                                    }
                                    mMainActivity.popBackStack();
                                } else {
                                    Toast.makeText(mMainActivity, mRes.getString(R.string.error_notset_duration),
                                            Toast.LENGTH_LONG).show();
                                }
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
            if (mWorkout_id >= 0) {
                mAddButton.setText(R.string.string_saveButton);
            } else mAddButton.setText(R.string.string_addButton);
            mBackButton.setOnClickListener(ButtonClickListener);
        }
        return v;
    }

    /**
     * Calories are duration times weight times 2.254 times the act factor, truncated to int; an
     * unparsable duration counts as 0. Example: 30, weight 70, factor 0.05 gives 2100 × 2.254 =
     * 4733.4, × 0.05 = 236.67, shown as 236. A weight of 0 shows a toast instead, on every call.
     */
    private void updateCal() {

        int dur = 0;
        try {
            dur = Integer.parseInt(mDurationEv.getText().toString());
        } catch (Exception e) {
        }
        ;
        // The spinner's selected item is the acts cursor moved to that row, so column 2 is its
        // factor.
        float factor = ((Cursor) mSpinner.getSelectedItem()).getFloat(2);
        if (weight == 0) {
            Toast.makeText(mMainActivity, getResources().getString(R.string.string_set_weight_in_profile),
                    Toast.LENGTH_LONG).show();
        } else {
            calTv.setText(Integer.toString((int) (dur * weight * 2.254 * factor)));
        }
    }

    /**
     * Binds acts rows to spinner items by column position: _id as the view tag and act_name as the
     * text.
     */
    class ActivityCursorAdapter extends CursorAdapter {
        Context mContext;

        public ActivityCursorAdapter(Context context, Cursor c) {
            super(context, c, 0);
            mContext = context;
        }

        @Override
        public void bindView(View v, Context arg1, Cursor cursor) {
            TextView tv = (TextView) v.findViewById(android.R.id.text1);
            tv.setTag(cursor.getString(0));
            tv.setText(cursor.getString(1));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from(context).
                    inflate(R.layout.spinner_multiline_item, parent, false);
            return v;
        }

        @Override
        public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
            View v = LayoutInflater.from(context).
                    inflate(R.layout.spinner_dropdown_multiline_item, parent, false);
            return v;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The acts cursor is made with each view.
        if (mCursor != null) mCursor.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper came from the activity in onCreate; only the reference is dropped here.
        mDBHelper = null;
    }
}
