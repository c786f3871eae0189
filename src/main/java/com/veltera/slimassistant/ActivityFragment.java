/*
 * Shows the form for adding or editing one workout: an exercise spinner filled from the acts
 * table, a duration field and a live calorie estimate. onCreate reads the workout id from the
 * arguments. For an id of 0 or more it loads that workout's stored values; otherwise the duration
 * starts at 60. onCreateView builds the views, selects the saved exercise and attaches the
 * spinner, duration and button listener classes, each given this fragment. The acts cursor is tied
 * to the view and is closed in onDestroyView.
 */
package com.veltera.slimassistant;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityFragment extends Fragment {
    MainActivity mainActivity;
    ActsCursorAdapter exerciseAdapter;
    ClearableEditText durationField;
    Spinner exerciseSpinner;
    Resources resources;
    Button addButton, backButton;
    TextView caloriesView;
    Cursor actsCursor;
    DatabaseHelper dbHelper;
    /**
     * Latest body weight for the activity's selected date, read in onCreateView. It is 0 when it
     * can't be read, and then updateCalories shows a prompt instead of a number.
     */
    float weight;
    /**
     * Values read from columns 1, 2, 4, 5 and 6 of the workouts row being edited. For a new
     * workout they stay 0, except duration, which is set to 60.
     */
    int savedActivityId, workoutId, duration, savedSpeed, savedDistance, savedNotes; 
    
    /**
     * Recomputes the calorie label from the duration text, the selected exercise's factor (column
     * 2 of the acts cursor) and weight, truncating to an int. Unparsable duration text counts as
     * 0, and any other failure leaves the label as it was. For database versions above 5 the
     * product gets an extra 2.254 multiplier. For example, factor 0.05, duration 60 and weight 70
     * give 210 at version 5 and 473 at version 6.
     */
    final void updateCalories(){
        int d;
        try{
            d = Integer.parseInt(durationField.getText().toString());
        }catch (Exception e) {
            d=0;
        }
        try
        {
            float factor = ((Cursor)exerciseSpinner.getSelectedItem()).getFloat(2);
            if (weight == 0){
                Toast.makeText(mainActivity, getResources().getString(R.string.string_set_weight_in_profile), Toast.LENGTH_SHORT).show();
            }else{
                if (dbHelper.db.getVersion() > 5){
                    caloriesView.setText(Integer.toString((int) (factor * (d * weight * 2.254))));
                }else{
                   caloriesView.setText(Integer.toString((int) (factor * (d * weight))));
                }
            }
        } catch (Exception e) {}
    }
        
    @Override   
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = ((MainActivity)getActivity()).getDatabase();
        mainActivity = (MainActivity)getActivity();
        Bundle b = getArguments();     
        resources = getResources();
        // The fragment needs arguments holding mWorkout_id, and a negative id means a new workout.
        workoutId = b.getInt("mWorkout_id");   
        if (workoutId >= 0){
            // editing an existing workout: load its data from the db
            Cursor c = dbHelper.query("select * from workouts where _id="+workoutId);
            c.moveToFirst();
            savedActivityId = c.getInt(1);
            duration = c.getInt(2);
            savedSpeed = c.getInt(4);
            savedDistance = c.getInt(5);
            savedNotes = c.getInt(6);
            c.close();
        }else{
            duration = 60;
        }
    }
    
    @Override   
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// While the activity is popping fragments, no view is built and null is returned.
    	if (mainActivity.fragmentPopping) return null;        
    	mainActivity.updateAdVisibility("ActivityFragment");

    	View v = inflater.inflate(R.layout.activities_fragment, container, false);
                        
        try
        {
            weight = dbHelper.getLatestWeight(mainActivity.getSelectedDate());
        } catch (Exception e) {
            weight = 0;
        }
        exerciseSpinner = (Spinner) v.findViewById(R.id.exercisesSpinner);
        actsCursor = dbHelper.query("select _id, act_name, factor from acts order by act_name");
        
        caloriesView = (TextView) v.findViewById(R.id.calTv);
        // Adapter for the exercises spinner
        exerciseAdapter = new ActsCursorAdapter(this, getActivity(), actsCursor);
        exerciseSpinner.setAdapter(exerciseAdapter);  
        //select an exercise from spinner
        int count = exerciseSpinner.getCount();
        boolean found = false;
        int i = 0;
        // Linear scan for the spinner row whose _id equals savedActivityId. i stops at the first
        // match and otherwise reaches count.
        while (i < count && !found) {
        	if(((Cursor)exerciseSpinner.getItemAtPosition(i)).getInt(0) == savedActivityId) found = true;
        	else i++;
        }
        exerciseSpinner.setSelection(i);
        exerciseSpinner.setOnItemSelectedListener(new ActivityItemSelectedListener(this));                 
        durationField = (ClearableEditText)v.findViewById(R.id.durationEv);       
        durationField.addTextChangedListener(new DurationTextWatcher(this));
        // The text is set after the watcher is attached, so the starting duration passes through
        // DurationTextWatcher. selectAll lets typing replace the value.
        durationField.setText(Integer.toString(duration));
        durationField.selectAll();
        durationField.requestFocus(); 		
        //create click listener for buttons
        ButtonClickListener bcl = new ButtonClickListener(this);
        addButton = (Button) v.findViewById(R.id.addButton);
        addButton.setOnClickListener(bcl);
        backButton = (Button) v.findViewById(R.id.backButton);
        // Both buttons share one listener, and only the add button's label depends on whether an
        // existing workout is being edited.
        if (workoutId >= 0){
        	addButton.setText(R.string.string_saveButton);
        }else{
        	addButton.setText(R.string.string_addButton);
        }
        backButton.setOnClickListener(bcl);
        
        return v;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The acts cursor is made with each view.
        if (actsCursor != null) actsCursor.close();
    }

    @Override
    public void onDestroy() {    		
    	super.onDestroy();
    	dbHelper = null;        
    }
    
    @Override
    public void onStart() {   	
    	super.onStart();
        // Toggles the soft keyboard each time the fragment starts, alongside the focus requested
        // on the duration field.
        mainActivity.toggleKeyboard();                
    }
}
