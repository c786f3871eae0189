/*
 * Shows a searchable list of foods to add to one meal. A loader runs a SQL query built from the
 * search box text: fewer than two characters lists up to ten recently eaten foods, and longer text
 * lists foods whose lowercase name contains it at a word start. Every text change restarts the
 * loader through SearchQueryListener. Each load result is swapped into the adapter and also kept
 * in the cursor field, which the item click listener reads to open the eaten editor for the meal
 * id taken from the arguments.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class FoodListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	FixedListView listView;
	Cursor cursor;
	FoodCursorAdapter adapter;
	Context context;
	DatabaseHelper db;
	SearchView searchView;
	MainActivity mainActivity;
	LoaderManager loaderManager;
	
	/**
	 * The meal that picked foods are added to, read from the "meal_id" argument, or 0 when the
	 * fragment has no arguments.
	 */
	int mealId;
	
	public FoodListFragment() {
		// Empty constructor required for fragment subclasses
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	Log.i("LoaderManager", "onCreateLoaderManager");
    	// searchView is null until the options menu is built, so the first load uses empty text
    	// and lists recent foods.
    	String search = "";
    	if(searchView!=null) {
	    	search = searchView.getQuery().toString();
    	}
    	String query;
    	// Own foods come first, then newer days; the day key orders by year, then month, then day
    	// because one month step of 31 exceeds any day gap, e.g. m=2,d=1 gives 63 and m=1,d=31
    	// gives 62.
    	if(search.length() < 2) { // recently eaten foods
    		query = "select distinct f._id _id, name, cal, protein, fat, carb, own from foods f join eaten e on f._id=e.food_id " +
    				"order by own desc, y*12*31+m*31+d desc limit 10";
    	}
    	else {
    		// double single quotes to keep the text inside the SQL literal
    		String escaped = search.replace("'", "''");
		    // The escaped text matches at the start of name_lower or right after a space or a
		    // comma, e.g. "app" matches "apple" and "green apple"; own foods sort first, then by
		    // name.
		    query = "select _id, name, cal, protein, fat, carb, own from foods where " +
		            "(name_lower like '% " + escaped + "%' or name_lower like '" + escaped + "%' " +
		            "or name_lower like '%," + escaped + "%') order by own desc, name_lower asc";
    	}

        return new FoodCursorLoader(context, db, query);
	}	

	/**
	 * Called on every search text change; does nothing until onCreateView has obtained the loader
	 * manager, and reuses loader id 0.
	 */
	protected void restartLoader() {
		if(loaderManager!=null)
			loaderManager.restartLoader(0, null, this);
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		setCursor(loader, null);
	}	
	
	/**
	 * Keeping the field in step with the adapter lets the click listener read the same rows that
	 * are shown; a reset passes null and clears both.
	 */
	public void setCursor(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
		this.cursor = cursor;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		setCursor(loader, cursor);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getBaseContext();
        
        // Recover meal ID
		Bundle bundle = getArguments();
		if (bundle!=null) {
            mealId = bundle.getInt("meal_id");            
		} else {
			mealId = 0;
		}
        
        db = ((MainActivity)getActivity()).getDatabase();

        // The adapter starts with no cursor; rows arrive only through onLoadFinished.
        adapter = new FoodCursorAdapter(getActivity(), null);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    	super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_foodlist, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }  
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Set before the popping check, so the menu request happens whether or not a view is
    	// built.
    	this.setHasOptionsMenu(true);

    	// While the activity is popping fragments no view is built and the loader is not started.
    	if(mainActivity.fragmentPopping) return null;

		mainActivity.updateAdVisibility("FoodListFragment");
		
		View rootView = inflater.inflate(R.layout.food_list_fragment, container, false);
				
		listView = (FixedListView)rootView.findViewById(R.id.groupList);
		
		View emptyView = rootView.findViewById(R.id.emptyView);
		listView.setEmptyView(emptyView);

		listView.setOnItemClickListener(new FoodItemClickListener(this));

		listView.setAdapter(adapter);

        if(mainActivity!=null) {
            loaderManager = getLoaderManager();
            // Starts loader 0 or reconnects to it if it already exists; onLoadFinished then fills
            // the adapter.
            loaderManager.initLoader(0, null, this);
	    }
		
		return rootView;        
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
		
	@Override
	public void onStart() {
		super.onStart();
		if(mainActivity.fragmentPopping)
			return;
	}

}
