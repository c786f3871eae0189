/*
 * Lists one row per calendar day with calories eaten, calories burned in workouts and weight,
 * newest first. onCreate calls fillMissingCalendarDays on the database. onCreateView then runs one
 * aggregate query and hands its cursor to DiaryAdapter, and DiaryItemClickListener reads that same
 * cursor to open the tapped day. The cursor opened in onCreateView is closed in onDestroyView.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public class DiaryFragment extends Fragment 
{	
	FixedListView list;
	MainActivity activity;
    CursorAdapter adapter;
    DatabaseHelper database;
	Cursor cursor;	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity; 
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	super.onCreate(savedInstanceState);                 
        database = (((MainActivity)getActivity()).getDatabase());
        database.fillMissingCalendarDays();
	}
	        
	      
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	if( activity.fragmentPopping)
			return null;
    	
        if( database==null)    	
        	database = (((MainActivity)getActivity()).getDatabase());
    	
        activity.updateAdVisibility( "DiaryFragment");
        activity.setActionBarTitleRes( R.string.tab_diary);        
        View view = inflater.inflate(R.layout.diary_fragment, container, false);
        
        list = (FixedListView) view.findViewById(R.id.diaryList);
        list.setDivider(null);
    	list.setOnItemClickListener( new DiaryItemClickListener(this));

    	// The adapter starts with no cursor and receives one once the query has run.
    	adapter = new DiaryAdapter(this, activity, null, 0);
    	list.setAdapter(adapter);
    	
		// Column order is fixed as 0 _id, 1 date, 2 y, 3 m, 4 d, 5 cal, 6 work_cal, 7 weight;
		// DiaryAdapter and DiaryItemClickListener read by these indexes. Eaten calories scale
		// per-100 food values by quantity, so 250 kcal with qnty 40 gives 100. Foods whose meal is
		// marked deleted fail the join and add 0. Workout calories multiply duration, the
		// workout's weight, 2.254 and the activity factor, summed per day over activities that are
		// not deleted. Left joins keep days with no entries, which show 0.
		String str="select c._id,\nc.date,\nc.y,\nc.m,\nc.d,\n" +
    			"sum(ifnull(f.cal,0)*ifnull(e.qnty,0)/100) cal,\n" +
    			"ifnull(work_cal, 0) work_cal,\n" +
    			"ifnull(weight, 0) weight\n" +
    			"FROM calendar c\n" +
    			"left join eaten as e\n" +
    			"on c.y=e.y and c.m=e.m and c.d=e.d\n" +
    			"left join meals as m\n" +
    			"on e.meal_id=m._id\n" +
    			"left join foods as f\n" +
    			"on e.food_id=f._id and ifnull(m.deleted,0)=0\n" +
    			"left join (\n" +
    			"select y*10000+m*100+d _id, y, m, d,\n" +
    			"    ifnull(sum(w.duration*w.weight*2.254*a.factor),0) work_cal\n" +
    			"    from workouts w\n" +
    			"    left join acts a\n" +
    			"    on w.act_id=a._id\n" +
    			"    where a.deleted = 0\n" +
    			"    group by y*10000+m*100+d, y, m, d\n" +
    			") work\n" +
    			"on c.y=work.y and c.m=work.m and c.d=work.d\n" +
    			"left join weight w\n" +
    			"on c.y=w.y and c.m=w.m and c.d=w.d\n" +
    			"group by c._id,\nc.date,\nc.y,\nc.m,\nc.d\n" +
    			"order by c.date desc\n" ;
		cursor=database.query( str);		
		adapter.swapCursor(cursor);
		
        return view;
    }    
       	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each view queries its own cursor.
		if (cursor != null) cursor.close();
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.hideKeyboard(list);
	}
	
}
