/*
 * Shows one day's eating summary: a list with one row per meal that is not deleted, plus a final
 * day-total row, all filled from a single SQL query for the date held in mCalendar. setWorkingDate
 * is the single refresh path: it records the date in the activity, updates the header, runs
 * requestCursor and swaps the new cursor into the inner adapter. Horizontal flings on the list and
 * the date picker opened from the header both lead back to setWorkingDate. The calendar object is
 * shared with MainActivity.selectedDate, so moving it by a day changes the activity's selected
 * date too.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.CursorAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DaySummaryFragment extends Fragment {

	Context mContext;
	/**
	 * Current result cursor; also read by the item click listener and bindView, and closed when
	 * replaced or when the fragment is destroyed.
	 */
	Cursor mCursor;
	MainActivity mMainActivity;
	DatabaseHelper mDBHelper;
	FixedListView mealList;
	SummaryCursorAdapter mAdapter;
	SimpleDateFormat mDateFormater;
	/**
	 * Same instance as the activity's selected date; the fling handler changes it in place.
	 */
	Calendar mCalendar; 
	TextView textWorkDate;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }
	
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity is also reached through mMainActivity, which onAttach set before this call.
        mContext = getActivity().getBaseContext();
        mDBHelper = ((MainActivity) getActivity()).getDatabase();
        
        // With an English default locale this gives text such as "Mon 3-Feb".
        mDateFormater = new SimpleDateFormat("E d-MMM", Locale.getDefault()); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// While the activity is popping fragments, no view is built and the rest of the setup is
		// skipped.
		if (mMainActivity.fragmentPopping) return null;
		
		EasyTracker.getTracker().sendView("/SummaryFragment");
		
		// onDestroy clears mDBHelper, so it is fetched again if this instance builds a new view.
		if (mDBHelper==null) mDBHelper = ((MainActivity) getActivity()).getDatabase();
		
		mMainActivity.updateAdVisibility("SummaryFragment");
		mMainActivity.setActionBarTitleRes(R.string.title_today);
		
		View v = inflater.inflate(R.layout.summary_fragment, container, false);
		
    	mealList = (FixedListView)v.findViewById(R.id.listView);
    	mealList.setDividerHeight(0);
		mealList.setDivider(null);
         
    	mealList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> listview, View v, int position,
    				long id) { 
    			if (mCursor!=null){
    				// The cursor is placed on the tapped row before it goes to the activity, which
    				// reads the row at that position.
    				mCursor.moveToPosition(position);
    				mMainActivity.onShowMealSelected(mCursor, position);
    			}
    		}
    	});
    	
        gd = new GestureDetectorCompat(mContext, new myGestureListener());
        
        mealList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean res = false;
				try {
					// A thrown ArrayIndexOutOfBoundsException is swallowed, and the touch is then
					// reported as not handled.
					res = gd.onTouchEvent(event);
				} catch (ArrayIndexOutOfBoundsException e) {}
				
				return res;
			}
		});
        
        mCalendar = mMainActivity.getSelectedDate();
        
        textWorkDate = (TextView)v.findViewById(R.id.workDate);
        
        textWorkDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.showDatePickerDialog(new DatePickerDialogFragment());
			}
		});
        
        mAdapter = new SummaryCursorAdapter(getActivity(), null);
        
        mealList.setAdapter(mAdapter);
        
        // Runs the first query. It must come after the adapter and the header view exist, because
        // setWorkingDate uses both.
        setWorkingDate(mCalendar);
        
		return v;
	}
	
	@Override
	public void onDestroy() {
		
		if (mCursor != null) {
			// The adapter is detached first so it never holds a cursor that is already closed.
			mAdapter.swapCursor(null);
			if (!mCursor.isClosed()) {
				mCursor.close();
			}
			mCursor = null;
        }
		
		mDBHelper = null;		
	    super.onDestroy();
	}
	
	private Cursor requestCursor(){
		
		// The first branch gives one row per meal, with calories, protein, fat and carbs summed as
		// value times quantity divided by 100, and 0 when nothing matches. The second branch adds
		// one total row with _id and order_number 1000, joined to the day's workout calories in
		// work_cal. The date values are placed straight into the SQL; Calendar.MONTH is
		// zero-based, so January becomes m = 0. Ordering by order_number puts the total after
		// every meal whose order number is below 1000.
		String s = "select meals._id as _id\n"+
				",meal_name\n"+
				",order_number\n"+
				",ifnull(sum(foods.cal*eaten.qnty/100),0) cal\n" +
				",ifnull(sum(foods.protein*eaten.qnty/100),0) protein\n"+
				",ifnull(sum(foods.fat*eaten.qnty/100),0) fat\n"+
				",ifnull(sum(foods.carb*eaten.qnty/100),0) carb\n"+
				",null as work_cal\n"+
				"from meals\n"+
				"left join eaten\n"+
				"on meals._id=eaten.meal_id\n"+
				"left join foods\n"+
				"on eaten.food_id=foods._id\n"+
				"and y = "+mCalendar.get(Calendar.YEAR)+"\n"+
				"and m = "+mCalendar.get(Calendar.MONTH)+"\n" +
				"and d = "+mCalendar.get(Calendar.DATE)+"\n" +				
				"where meals.deleted = 0\n"+
				"group by\n"+
				"meals._id\n"+
				",meal_name\n"+
				",order_number\n"+
				"\n"+
				"union all\n"+
				"select * \n"+
				"from(\n"+
				"select 1000 _id\n"+
				",'"+getResources().getString(R.string.string_day_total)+"' meal_name\n"+
				",1000 order_number\n"+
				",ifnull(sum(foods.cal*eaten.qnty/100),0) cal\n" +
				",ifnull(sum(foods.protein*eaten.qnty/100),0) protein\n"+
				",ifnull(sum(foods.fat*eaten.qnty/100),0) fat\n"+
				",ifnull(sum(foods.carb*eaten.qnty/100),0) carb\n"+
				"from meals\n"+
				"left join eaten\n"+
				"on meals._id=eaten.meal_id\n"+
				"left join foods\n"+
				"on eaten.food_id=foods._id\n"+
				"and y = "+mCalendar.get(Calendar.YEAR)+"\n"+
				"and m = "+mCalendar.get(Calendar.MONTH)+"\n"+
				"and d = "+mCalendar.get(Calendar.DATE)+"\n"+
				"where meals.deleted = 0\n"+
				") as eat \n"+
				"cross join\n"+
				"(select\n"+
				"   ifnull(sum(w.duration*w.weight*2.254*a.factor),0) work_cal\n"+
				"   from workouts w\n"+
				"   left join acts a\n"+
				"   on w.act_id=a._id\n"+
				"   and y = "+mCalendar.get(Calendar.YEAR)+"\n"+
				"   and m = "+mCalendar.get(Calendar.MONTH)+"\n" +
				"   and d = "+mCalendar.get(Calendar.DATE)+"\n" +
				"   where a.deleted = 0\n"+
				") work\n" +
				"order by order_number";
		
		return mDBHelper.query(s);
	}
	
	public void setWorkingDate(Calendar calendar){
		mCalendar = calendar;
		
		// Writing the date back to the activity lets it use the same date, for example for the
		// date picker.
		mMainActivity.selectedDate = mCalendar;
        
        textWorkDate.setText("<< "+ mDateFormater.format(mCalendar.getTime()) + " >>");
        
        Cursor oldCursor = mCursor;
        mCursor = requestCursor();
        // The new cursor is attached before the old one is closed, so the list never reads from a
        // closed cursor.
        mAdapter.swapCursor(mCursor);
        // The previous date's cursor, or that of a destroyed view, is closed once replaced.
        if (oldCursor != null) oldCursor.close();
        mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Two layouts in one list: meal rows get an add-food button, and the total row gets an
	 * add-activity button. The _id value of 1000 decides which layout a row gets.
	 */
	class SummaryCursorAdapter extends CursorAdapter {
		Context mContext;
		StringBuilder sb;
		LayoutInflater mInflater;
		SharedPreferences sp;
		Resources res;
		String PREFS_TARGET_SUMMARY;
		String STRING_PROTEIN_LABEL;
		String STRING_FAT_LABEL;
		String STRING_CARB_LABEL;
		String STRING_GRAMM_SUFFIX;
		
		public SummaryCursorAdapter(Context context, Cursor c) {
			super(context, c, 0);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
			res = getResources();
			
			PREFS_TARGET_SUMMARY = res.getString(R.string.prefs_target_summary);
			STRING_PROTEIN_LABEL = res.getString(R.string.string_protein)+" ";
			STRING_FAT_LABEL = res.getString(R.string.string_fat)+" ";
			STRING_CARB_LABEL = res.getString(R.string.string_carb)+" ";
			STRING_GRAMM_SUFFIX = res.getString(R.string.string_qnty_gramm);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder vh = (ViewHolder) view.getTag();
			
			vh.tv1.setText(cursor.getString(mCursor.getColumnIndex("meal_name")));
			
			// _id 1000 marks the day total row
			if (cursor.getInt(0)==1000){
				int target=2000; 
				try{
					// The calorie target comes from preferences as a string. If it is missing it
					// defaults to "2000", and if parsing fails the value stays 2000.
					target = Integer.parseInt(sp.getString(PREFS_TARGET_SUMMARY, "2000"));
				}catch(Exception e){}
				
				// Shows net calories against the target: with cal 1800 and work_cal 300 the text
				// is built from 1500 and 2000.
				vh.tv2.setText(res.getString(R.string.sumtotal_kcal_template, 
						(cursor.getInt(cursor.getColumnIndex("cal")) - cursor.getInt(cursor.getColumnIndex("work_cal"))),
						target));
			} else {
				vh.tv2.setText(Integer.toString(cursor.getInt(cursor.getColumnIndex("cal"))));			
			}
			
			vh.pfcTv.setText(res.getString(R.string.pfc_template, cursor.getInt(mCursor.getColumnIndex("protein")), cursor.getInt(mCursor.getColumnIndex("fat")), cursor.getInt(mCursor.getColumnIndex("carb"))));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ViewHolder vh = new ViewHolder();
			View v;
			if (cursor.getInt(0)<1000) {
				v = mInflater.inflate(R.layout.summary, parent, false);
				
				Button btn = (Button)v.findViewById(R.id.insertButton);
				// The meal _id is stored as a string tag and parsed back to an int when clicked,
				// so each recycled button opens the meal its row was created for.
				btn.setTag(cursor.getString(0));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMainActivity.onAddMealSelected(Integer.parseInt(v.getTag().toString()));
					}
				});
				
				vh.btn = btn;	
				
			} else {
				v = mInflater.inflate(R.layout.summary_total, parent, false);
				
				Button btn = (Button)v.findViewById(R.id.insertActButton);
				// The total row passes -1 to onAddActivity.
				btn.setTag(-1);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMainActivity.onAddActivity(Integer.parseInt(v.getTag().toString()));
					}
				});
				
				vh.btn = btn;
			}
			vh.position = cursor.getPosition();
			vh.tv1 = (TextView) v.findViewById(R.id.text1);
			vh.tv2 = (TextView) v.findViewById(R.id.text2);
			
			vh.pfcTv = (TextView) v.findViewById(R.id.pfcTv);
			
			v.setTag(vh);
			
			return v;
			
		}
		
		class ViewHolder {
			TextView tv1;
			TextView tv2;
			TextView pfcTv;
			Button btn;
			int position;
		}

		@Override 
		public int  getItemViewType   (int  position ){
			getCursor().moveToPosition(position);
			
			// Type 0 marks the total row and 1 marks meal rows. The list then recycles only views
			// of the same layout, matching the branch in newView.
			return getCursor().getInt(getCursor().getColumnIndex("_id"))==1000 ? 0 : 1;
		}
		
		@Override
		public int getViewTypeCount (){
			return 2;
		}
		
	}
	
	/**
	 * Fling thresholds: the horizontal distance in pixels and the horizontal speed that both must
	 * be exceeded.
	 */
	static final int THRESHOLD_DISTANCE = 200;
	static final int THRESHOLD_VELOCITY = 100;

	GestureDetectorCompat gd;
	
	public class myGestureListener extends GestureDetector.SimpleOnGestureListener {
		    
		@Override
	    public boolean onDown(MotionEvent e) {
	        // Returning true from onDown lets the GestureDetector go on to report the fling.
	        return true;
	    }
		
		@Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	            float velocityY) {
			
			if (e1==null||e2==null||mCalendar==null) return super.onFling(e1, e2, velocityX, velocityY);
			
			// Finger moving left by more than 200 px moves forward one day, e.g. from x=500 to
			// x=250 is a difference of 250. Moving right the same way goes back one day.
			// Calendar.add rolls over month and year ends.
			if ((Math.abs(velocityX)>THRESHOLD_VELOCITY) && ((e1.getX()-e2.getX())>THRESHOLD_DISTANCE)) {
		    	mCalendar.add(Calendar.DAY_OF_MONTH,1);
		    	setWorkingDate(mCalendar);
		    }
			
			if ((Math.abs(velocityX)>THRESHOLD_VELOCITY) && ((e2.getX()-e1.getX())>THRESHOLD_DISTANCE)) {
		    	mCalendar.add(Calendar.DAY_OF_MONTH,-1);
		    	setWorkingDate(mCalendar);
		    }
	        return super.onFling(e1, e2, velocityX, velocityY);
	    }
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// The keyboard is hidden against the list view, except while fragments are being popped.
		if (!mMainActivity.fragmentPopping) mMainActivity.hideKeyboard(mealList);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
