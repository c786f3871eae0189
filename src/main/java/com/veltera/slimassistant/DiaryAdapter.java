/*
 * Binds diary query rows to diary_item views, one row per day. newView inflates the layout and
 * stores a DiaryViewHolder in the view tag. bindView reads that tag, formats the date from column
 * 1 and colours an indicator by comparing net calories with the user's daily target. Columns 1, 5,
 * 6 and 7 must match the query built in DiaryFragment.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DiaryAdapter extends CursorAdapter
{
	final DiaryFragment owner;
	SimpleDateFormat dateFormat;	
	Resources resources;
	LayoutInflater inflater;
	SharedPreferences prefs;

    public DiaryAdapter(DiaryFragment owner, Context context, Cursor c, int flags) 
    {
    	super(context, c, flags);
    	this.owner=owner;
        inflater = LayoutInflater.from(context);
        // Short weekday, day of month and short month name, in the device locale.
        dateFormat=new SimpleDateFormat("E d-MMM", Locale.getDefault());
        resources=owner.getResources();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    } 

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	    	
    	DiaryViewHolder holder = (DiaryViewHolder) view.getTag();
    	    	
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(cursor.getLong( 1));		
		
		// Default target; a missing or non-integer preference keeps 2000.
		int targetKcal=2000;
		
		try
		{
			targetKcal=Integer.parseInt(prefs.getString(resources
					.getString(R.string.prefs_target_summary), "2000"));
		}
		catch(Exception e){}
		
		// Net intake is eaten minus burned: 2300 eaten and 200 burned gives 2100, above 2000, so
		// red. A net equal to the target stays green.
		if( cursor.getInt(5)-cursor.getInt(6)>targetKcal)
			holder.indicatorView.setBackgroundResource(R.drawable.indicator_red);
		else
			holder.indicatorView.setBackgroundResource(R.drawable.indicator_green);
								   		
        holder.dateView.setText(dateFormat.format(calendar.getTime())); 		
        // Fills diary_total_kcal with eaten kcal and burned kcal, both truncated to int, and the
        // weight.
        holder.summaryView.setText( resources.getString( R.string.diary_total_kcal, cursor.getInt(5), cursor.getInt(6), cursor.getFloat(7))); 		
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) 
    {
    	DiaryViewHolder holder = new DiaryViewHolder(this);
    	final View view = inflater.inflate(R.layout.diary_item, parent, false);
    	holder.indicatorView = view.findViewById(R.id.checkIndicator);  
    	holder.dateView =  (TextView) view.findViewById(R.id.text1);        		
    	holder.summaryView =  (TextView) view.findViewById(R.id.text2);        		
    	// bindView needs this tag to be set.
    	view.setTag(holder);
        return view;
    }   
}
