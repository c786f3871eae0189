package com.veltera.slimassistant;

import android.content.Context;
import android.content.res.Resources;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Binds the day's food and activity rows. The first row of each run of equal meal ids shows the
 * meal name as a section header, and check flags are kept per cursor position.
 */
public class MealViewCursorAdapter extends CursorAdapter {
	FixedListView mListView;
	MealSummaryFragment mFragment;
	Context mContext;
	
	Resources res;
    String string_calorie;
    String string_protein;
    String string_fat;
    String string_carb;
    
    String STRING_CALORIE_LABEL;
    String STRING_PROTEIN_LABEL;
    String STRING_FAT_LABEL;
    String STRING_CARB_LABEL;
    String STRING_GRAMM_SUFFIX;
	String STRING_GRAMM_SUFFIX_N;
    
	LayoutInflater mInflater;
    boolean[] itemChecked;
    
	/**
	 * UNKNOWN must stay 0 so a freshly allocated state array starts with every cell unknown.
	 */
	static final int UNKNOWN = 0, SECTIONED = 1, REGULAR = 2; 
	private int[] mCellStates;
	
	public MealViewCursorAdapter(Context context, Cursor c, FixedListView list, MealSummaryFragment fragment, boolean[] itemChecked) {
		/*
		 * Sets the state to unknown and allocates space for a state for each
		 * cell.
		 */
        super(context, c, 0);
		mContext = context;
		mListView = list;
		mFragment = fragment;
				
		mInflater = LayoutInflater.from(context);
		res = context.getResources();
		
		// A passed array comes from saved state; otherwise there is one flag per row of the
		// starting cursor.
		if(itemChecked != null) {
			this.itemChecked = itemChecked;
		} else {
			this.itemChecked = new boolean[c == null ? 0 : c.getCount()];
		}
				
        STRING_CALORIE_LABEL = res.getString(R.string.string_kcal) + " ";
        STRING_PROTEIN_LABEL = res.getString(R.string.string_protein) + " ";
        STRING_FAT_LABEL = res.getString(R.string.string_fat) + " ";
        STRING_CARB_LABEL = res.getString(R.string.string_carb) + " ";
        
        STRING_GRAMM_SUFFIX = res.getString(R.string.string_qnty_gramm);
		STRING_GRAMM_SUFFIX_N = STRING_GRAMM_SUFFIX + "\n";

		mCellStates = (c == null) ? null : new int[c.getCount()];
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		/*
		 * When the data set changes, this is called so the cache of cell
		 * states can be reallocated and they will be recalculated when
		 * needed.
		 */
		super.changeCursor(cursor);

		// Positions in the old cache refer to the old rows, so a new all-UNKNOWN array is needed.
		mCellStates = (cursor == null) ? null : new int[cursor.getCount()];
	}
	
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Cached cell states belong to the old cursor
		mCellStates = (newCursor == null) ? null : new int[newCursor.getCount()];
		// The check flags take the new row count; added rows start unchecked.
		if (newCursor != null) itemChecked = Arrays.copyOf(itemChecked, newCursor.getCount());
		return super.swapCursor(newCursor);
	}
	
	public boolean[] getItemCheckedList() { 
		return itemChecked; 
	}
	
	static class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView calTv;
		TextView pfcTv;
		TextView title;
		CheckBox chkBox;
		int position;

		/*
		 * Buffers to hold the data copied from the cursor to avoid reallocations
		 * on each bind.
		 */
		CharArrayBuffer cTitle = new CharArrayBuffer(128);
		CharArrayBuffer cTv1 = new CharArrayBuffer(128);
	}	
	
	@Override
	public void bindView(View v, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder) v.getTag();

		boolean showSection;
		
		/* Fetch the title. Move the section header to the foreground.
		 * Cache to avoid data fetches when not needed.
		 */
		cursor.copyStringToBuffer(cursor.getColumnIndex("meal_name"), vh.cTitle);

		int pos = cursor.getPosition();
		// Unexpected values fall through to UNKNOWN and get recalculated.
		switch (mCellStates[pos]) {
		default:
		case UNKNOWN:
			// A cell for the first entry is a section header
			if (pos == 0) {
				showSection = true;
			} else {
				// If the meal identifier is different from the previous, it is a new section
				int curMealId = cursor.getInt(2);
				// The cursor is shared, so it must be moved back to pos before any further column
				// is read.
				cursor.moveToPosition(pos - 1);
				int prevMealId = cursor.getInt(2);
				
				if (curMealId != prevMealId) {
					showSection = true;
				} else {
					// If the meal identifier the same as the previous, not a section
					showSection = false;
				}

				// Restore cursor position
				cursor.moveToPosition(pos);
			}
			// Save result to avoid repeated lookups
			mCellStates[pos] = (showSection) ? SECTIONED : REGULAR;
			break;
		case SECTIONED:
			showSection = true;
			break;
		case REGULAR:
			showSection = false;
			break;
		}
		if (showSection) {
			vh.title.setText(vh.cTitle.data, 0, vh.cTitle.sizeCopied);
			vh.title.setVisibility(TextView.VISIBLE);
		} else {
			vh.title.setVisibility(TextView.GONE);
		}
		
		// Bind food name sub view
		cursor.copyStringToBuffer(cursor.getColumnIndex("name"), vh.cTv1);
		vh.tv1.setText(vh.cTv1.data, 0, vh.cTv1.sizeCopied);
		
		// Bind food qnty and totals sub view if it is food or activity
		if (getItemViewType(pos) == 0) {
			int cal = cursor.getInt(cursor.getColumnIndex("cal"));
			int qnty = cursor.getInt(cursor.getColumnIndex("qnty"));
			
			vh.pfcTv.setText(
					res.getString(R.string.pfc_template, 
							Math.round(cursor.getFloat(cursor.getColumnIndex("protein")) * qnty / 100.0F), 
							Math.round(cursor.getFloat(cursor.getColumnIndex("fat")) * qnty / 100.0F), 
							Math.round(cursor.getFloat(cursor.getColumnIndex("carb")) * qnty / 100.0F)));
			vh.tv2.setText(res.getString(R.string.qnty_template, qnty, cal * qnty / 100));
		} else {
			// For activities, cal is already a total computed by the query and truncated by
			// getInt, and qnty holds the duration.
			vh.calTv.setText(res.getString(R.string.kcal_template, cursor.getInt(cursor.getColumnIndex("cal"))));
			vh.tv2.setText(res.getString(R.string.string_duration, cursor.getInt(cursor.getColumnIndex("qnty"))));
		}

		// Bind checkbox view
		vh.chkBox.setChecked(itemChecked[cursor.getPosition()]);
		vh.chkBox.setTag(cursor.getPosition());
		// Views are recycled, so the position is read from the tag at click time instead of being
		// captured here.
		vh.chkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				itemChecked[pos] = ((CheckBox) v).isChecked();
				mFragment.onItemChecked(v, pos, ((CheckBox) v).isChecked());
			}
		});
		
	}
	
	@Override
	public int getItemViewType(int position) {
		// Moves the shared cursor, so callers must not rely on its earlier position. The returned
		// type must be 0 or 1 to fit getViewTypeCount.
		getCursor().moveToPosition(position);
		return getCursor().getInt(getCursor().getColumnIndex("type"));
	}
	
	@Override
	public int getViewTypeCount() {
	 return 2;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
        View v;
        
        // Only the field matching the layout is set; the other stays null, and bindView touches
        // only the one for the same type.
        if(getItemViewType(cursor.getPosition()) == 0) {	// Food Item
        	v = mInflater.inflate(R.layout.mealview_entity, parent, false);
        	vh.pfcTv = (TextView) v.findViewById(R.id.pfcTv);
        } else {	// Activity
        	v = mInflater.inflate(R.layout.actview_entity, parent, false);
        	vh.calTv = (TextView) v.findViewById(R.id.calTv);
        }
        vh.title = (TextView) v.findViewById(R.id.title);
        vh.tv1 = (TextView) v.findViewById(R.id.text1);
        vh.tv2 = (TextView) v.findViewById(R.id.text2);
        vh.chkBox = (CheckBox) v.findViewById(R.id.checked);
        v.setTag(vh);
		return v;
	}
	
	public int getCheckedItemCount() {
		int checked = 0;
		int cnt = itemChecked.length;
		for(int i=0; i < cnt; i++) {
			if(itemChecked[i] == true) {
				checked++;
			}
		}
		
		return checked;
	}
	
	/**
	 * Every position is included, unchecked ones as false, so callers must test the value. Keys
	 * are ascending, which append expects.
	 */
	public SparseBooleanArray getCheckedItemPositions() {
		SparseBooleanArray array = new SparseBooleanArray();
		int cnt = itemChecked.length;
		for(int i=0; i < cnt; i++) {
			array.append(i, itemChecked[i]);
		}
		
		return array;
	}
	
	public void setItemChecked(int pos, boolean value) {
		itemChecked[pos] = value;
	}
}
