/*
 * Shows one day's eaten foods for one meal, or all meals plus the day's workouts when the meal id
 * is 1000, in a list fed by a raw SQL query on the date in mCalendar. Tapping a row opens an
 * editor through MainActivity, while checking a row's box starts a contextual ActionMode whose
 * edit and delete items act on the checked rows. onAttach must set mMainActivity before onCreate
 * reads the date from it, and onCreateView then queries and builds the adapter. After an edit or
 * delete the list is requeried, and onResume restarts the ActionMode when restored check flags
 * exist.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MealSummaryFragment extends Fragment implements ActionMode.Callback {
    Calendar mCalendar;
    DatabaseHelper mDBHelper;
    Cursor mCursor;
    Context mContext;
    MealEntryAdapter mAdapter;
    /**
     * Non-null only while the contextual bar is shown; onItemChecked and onResume test it to
     * decide whether to start a new one.
     */
    ActionMode mActionMode;
    
	FixedListView foodList;
	MainActivity mMainActivity;
	/**
	 * The value 1000 makes requestCursor include every meal plus workouts; when there are no
	 * arguments it is 0.
	 */
	int mMeal_id;

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    	// Returning false tells the framework the menu was not changed.
    	return false;
    }

    // Mark selected items unchecked first and than destroy ActionMode
    @Override
    public void onDestroyActionMode(ActionMode mode) {
    	// Mark all selected items unchecked
    	SparseBooleanArray poses = ((MealEntryAdapter) foodList.getAdapter()).getCheckedItems();

		// The array can hold entries for unchecked rows as well, so each value is tested before
		// acting.
		for(int i = 0; i < poses.size(); i++) {
			int pos = poses.keyAt(i);
			if(poses.get(pos) == true) {
				((MealEntryAdapter) foodList.getAdapter()).setChecked(pos, false);
			}				
		}
    	
		// Uncheck all ListView items
    	for(int i = 0 ; i < foodList.getChildCount(); i++){
    		// Only the views currently on screen are children, so this reaches just the visible
    		// rows.
    		CheckBox chk = (CheckBox) foodList.getChildAt(i).findViewById(R.id.checked);
    		chk.setChecked(false);
    	}
    	
		// Clearing this lets the next checkbox click start a fresh ActionMode.
		mActionMode = null;
    	
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    	MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.mealview_popup_menu, menu);
        return true;
    }
    
    // Handle ActionMode menu item clicks
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    	// Positions are read once, before the switch, and they index the same cursor the adapter
    	// shows.
    	SparseBooleanArray poses = ((MealEntryAdapter) foodList.getAdapter()).getCheckedItems();
    	
        switch (item.getItemId()) {
            case R.id.editItem:
    			 for(int i = 0; i < poses.size(); i++) {
    				 int pos = poses.keyAt(i);
    				 if(poses.get(pos) == true) {
						 // Mark item uncheck
    			    	 ((MealEntryAdapter) foodList.getAdapter()).setChecked(pos, false);
    			    	 
    					 // Column reads use the cursor's current row, so it has to be moved to the
    					 // checked position first.
    					 mCursor.moveToPosition(pos);
    					 // Type 0 rows are eaten foods, which take the row, food and meal ids;
    					 // other rows are workouts, which are opened by the workout id.
    					 if(mCursor.getInt(mCursor.getColumnIndex("type")) == 0) {
    						 mMainActivity.showEatenEditor(
       							  mCursor.getInt(mCursor.getColumnIndex("_id")),		      					    
       							  mCursor.getInt(mCursor.getColumnIndex("food_id")),
       							  mCursor.getInt(mCursor.getColumnIndex("meal_id"))		      					    
       							  );
    					 } else {
    						 mMainActivity.onAddActivity(mCursor.getInt(mCursor.getColumnIndex("_id")));
    					 }
    				}				
    			}				
				
				// Finishing the mode triggers onDestroyActionMode, which clears the remaining
				// flags and resets mActionMode.
				mode.finish(); 			    		
                break;
            case R.id.deleteItem:
            	for(int i = 0; i < poses.size(); i++) {
            		int pos = poses.keyAt(i);
					if(poses.get(pos) == true) {
						 // Mark item uncheck
    			    	 ((MealEntryAdapter) foodList.getAdapter()).setChecked(pos, false);
    			    	 
    			    	 mCursor.moveToPosition(pos);
    			    	 // Each branch of the union takes its _id from its own table, so the type
    			    	 // decides which table the delete goes to.
    			    	 if(mCursor.getInt(mCursor.getColumnIndex("type")) == 0) {
    			    		 mDBHelper.deleteEaten(mCursor.getInt(mCursor.getColumnIndex("_id")));
    			    	 } else {
    			    		 mDBHelper.deleteWorkout(mCursor.getInt(mCursor.getColumnIndex("_id")));
    			    	 }
					}				
				}

    			mode.finish(); 
    			break;
        }
        
        // Uncheck all ListView items
	    for(int i = 0 ; i < foodList.getChildCount(); i++){
	    	CheckBox chk = (CheckBox) foodList.getChildAt(i).findViewById(R.id.checked);
	    	chk.setChecked(false);
	    }
        
	    // Requery so deleted rows disappear; changeCursor closes the old cursor and resets the
	    // adapter's section cache.
	    mCursor = requestCursor();
	    // The fresh cursor is built for the same date and meal, so deleted rows drop out of the
	    // list.
	    mAdapter.changeCursor(mCursor);
			    
        return false;
    }
    
    @Override
    public void onDestroy() {
        if (mCursor != null) {
            // The adapter lets go of the cursor before it is closed, so it does not read a closed
            // cursor.
            mAdapter.swapCursor(null);
            if(!mCursor.isClosed()) {
            	mCursor.close();
            }
            mCursor = null;
        }
        
    	super.onDestroy();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = getActivity().getBaseContext();     
        
        mCalendar = GregorianCalendar.getInstance();
        
		Bundle args;
		// A fresh start takes the date from the activity and the meal id from the arguments; a
		// restore reads both from the bundle written in onSaveInstanceState, where the month is
		// zero-based like Calendar.MONTH.
		if(savedInstanceState == null) {
			args = getArguments();			
			// This replaces the calendar made just above with the activity's own object, so the
			// date is shared between both.
			mCalendar = mMainActivity.getSelectedDate();
		} else {			
			args = savedInstanceState;
			int [] date = args.getIntArray("Date");
			mCalendar.set(Calendar.YEAR, date[0]);
			mCalendar.set(Calendar.MONTH, date[1]);
			mCalendar.set(Calendar.DAY_OF_MONTH, date[2]);
		}
		
		// getArguments may return null, in which case the meal id falls back to 0.
		if(args != null) {
			mMeal_id = args.getInt("meal_id");
		} else {
			mMeal_id = 0;
		}
			
		// Share the calendar with the activity
		mMainActivity.selectedDate = mCalendar;
		
		mDBHelper = ((MainActivity) getActivity()).getDatabase();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
		// Nothing is saved while the activity is popping fragments.
		if(! mMainActivity.fragmentPopping) {
			outState.putInt("meal_id", mMeal_id);

			outState.putIntArray("Date", new int[]{ mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)});

			if(mAdapter != null) {
				if(mAdapter.checked != null) {
					// These flags are read back under the same key in onCreateView and passed to
					// the new adapter.
					outState.putBooleanArray("checkedList", mAdapter.checked);
				}
			}
		}
	}
    
	/**
	 * The first check starts the ActionMode. Later checks flip the view's selection and show the
	 * edit item only when at most one row is checked. For example, two checked rows hide edit, and
	 * unchecking down to zero closes the mode.
	 */
	boolean onItemChecked(View v, int position, boolean isChecked) {
		if(mActionMode == null) {
    		   mCursor.moveToPosition(position);
   		
    		   // Passing this as the callback makes onCreateActionMode inflate the edit and delete
    		   // menu.
    		   mActionMode = getActivity().startActionMode(this);
    		   v.setSelected(true);
		} else {
			v.setSelected(!v.isSelected());
			
			// Restrict edit items menu
			int checkedCount = ((MealEntryAdapter) foodList.getAdapter()).countChecked();		
			
			if(checkedCount > 1) {
				mActionMode.getMenu().findItem(R.id.editItem).setVisible(false);
			} else {
				mActionMode.getMenu().findItem(R.id.editItem).setVisible(true);
			}
						
			if(checkedCount < 1) {
				mActionMode.finish();
			}
		}
    	
    	return true;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		boolean[] checkedItems = null;

		// While popping, no view is built and null is returned, so nothing is tracked or queried.
		if(!mMainActivity.fragmentPopping) {
			 EasyTracker.getTracker().sendView("/MealViewFragment");
			 mMainActivity.updateAdVisibility("MealViewFragment");
			 
			 v = inflater.inflate(R.layout.mealview_fragment, container, false);
			 foodList = (FixedListView) v.findViewById(R.id.foodList);
			
			 // Set empty list view		

			 foodList.setEmptyView(v.findViewById(R.id.emptyView));
			 foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
				    	// Finish ActionMode if it started
				    	if(mActionMode != null) {
				    		// Closing the mode first clears the check flags before the editor
				    		// opens.
				    		mActionMode.finish();
				    	}
				    	
				    	mCursor.moveToPosition(position);
				
				    	// Open the selected food or activity
						if(mCursor.getInt(mCursor.getColumnIndex("type")) == 0) {
							mMainActivity.showEatenEditor(
									mCursor.getInt(mCursor.getColumnIndex("_id")),		      					    
									mCursor.getInt(mCursor.getColumnIndex("food_id")),
									mCursor.getInt(mCursor.getColumnIndex("meal_id"))		      					    
									);
						} else {
							mMainActivity.onAddActivity(mCursor.getInt(mCursor.getColumnIndex("_id")));
						}
				    	
				    }
			  });
			   
			// This keeps the row's children from taking focus, so taps on the row still reach the
			// item click listener.
			foodList.setItemsCanFocus(false);
					
			// The cursor of an earlier view is closed before a new one is made.
			if(mCursor != null) mCursor.close();
			mCursor = requestCursor();

			if(savedInstanceState != null) {
				checkedItems = savedInstanceState.getBooleanArray("checkedList");							
			}

			 mAdapter = new MealEntryAdapter(mContext, mCursor,  foodList, this, checkedItems);
			 foodList.setAdapter(mAdapter);	
		}
		
		return v;
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	// Restored check flags bring the ActionMode back, and edit is hidden when more than one
    	// row is checked.
    	if(mAdapter.countChecked() > 0 && mActionMode == null) {
	   		mActionMode = getActivity().startActionMode(this);
	   		if(mAdapter.countChecked() > 1) {
				mActionMode.getMenu().findItem(R.id.editItem).setVisible(false);									
	   		}
		}
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		// Android calls onAttach before onCreate, so mMainActivity is set before onCreate uses it.
		mMainActivity = (MainActivity)activity;
    }
    
    /**
     * The first branch joins eaten rows to foods and meals for the calendar's year, month and day
     * and skips deleted meals, with type 0. For meal 3 the filter reads "m._id = 3 and m.deleted =
     * 0", while 1000 drops the meal test. It is ordered by order_number and then id.
     */
    private Cursor requestCursor() {
    	StringBuilder query = new StringBuilder();
		query.append("select * from (\n")
		.append("select e._id, e.food_id, e.meal_id, f.name, f.cal, e.qnty, f.protein, f.fat, f.carb, m.meal_name, 0 as type\n")
		.append("from foods f\n")
		.append("join eaten e\n")
		.append("on e.food_id=f._id\n")
		.append("join meals m\n")
		.append("on e.meal_id=m._id\n")
		.append("where ")
		.append((mMeal_id == 1000) ? "" : ("m._id = " + mMeal_id + " and"))
		.append("\nm.deleted = 0")
		.append("\nand y=" + mCalendar.get(Calendar.YEAR))
		.append("\nand m=" + mCalendar.get(Calendar.MONTH))
		.append("\nand d=" + mCalendar.get(Calendar.DAY_OF_MONTH))		
		.append("\norder by order_number, e._id) as f");
		// UNION ALL matches columns by position, so the workout branch puts act_id in the food_id
		// slot, -1 as the meal id, duration as qnty and nulls for the nutrients. Its calories are
		// weight*2.254*duration*factor, and each of its rows has type 1.
		if(mMeal_id == 1000) {
			query.append("\nunion all")
			.append("\nselect * from (")
			.append("\nselect w._id, w.act_id, -1, a.act_name, w.weight*2.254*w.duration*a.factor as cal, duration, null, null, null, '")
			.append(getResources().getString(R.string.string_activity))
			.append("' as meal_name, 1 as type")
			.append("\nfrom acts a")
			.append("\njoin workouts w")
			.append("\non w.act_id=a._id")
			.append("\nwhere")					
			.append("\na.deleted = 0")
			.append("\nand y=" + mCalendar.get(Calendar.YEAR))
			.append("\nand m=" + mCalendar.get(Calendar.MONTH))
			.append("\nand d=" + mCalendar.get(Calendar.DAY_OF_MONTH))		
			.append("\norder by w._id ) as a");
        }
			
		return mDBHelper.query(query.toString());
	}
}
