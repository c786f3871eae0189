/*
 * Binds each cursor row to a list row that shows the row's name, calories and protein/fat/carb
 * values next to a checkbox, and keeps one check flag per cursor position in checkedStates.
 * newView inflates the row and caches its child views in a ViewHolder, and bindView fills them and
 * restores the checkbox from the flags. A checkbox click updates the flag for its position and
 * then reports the click to the owning fragment's onListItemLongClick. The fragment can count,
 * read or set the flags, and swapCursor replaces them with a fresh all-false array.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

class CheckableFoodAdapter extends CursorAdapter {
	Context mContext;
	OwnFoodListFragment mFragment;

	Resources res;
	String STRING_CALORIE_LABEL;
	String STRING_PROTEIN_LABEL;
	String STRING_FAT_LABEL;
	String STRING_CARB_LABEL;
	String STRING_GRAMM_SUFFIX;
	String STRING_GRAMM_SUFFIX_N;
	
	LayoutInflater mInflater;
	/**
	 * Indexed by cursor position; when the caller passes an array, the adapter keeps that same
	 * array object, so both see each other's writes.
	 */
	boolean[] checkedStates;

	public CheckableFoodAdapter(Context context, Cursor c, OwnFoodListFragment fragment, boolean[] checkedStates) {
		super(context, c, 0);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		res = context.getResources();
		mFragment = fragment;

		// A supplied array is used as is, so its length must cover the cursor's rows; otherwise
		// the cursor must be non-null to size a new all-false array.
		if (checkedStates != null) {
			this.checkedStates = checkedStates;
		} else {
			this.checkedStates = new boolean[c.getCount()];
		}
		
		STRING_CALORIE_LABEL = res.getString(R.string.string_kcal) + " ";
		STRING_PROTEIN_LABEL = res.getString(R.string.string_protein) + " ";
		STRING_FAT_LABEL = res.getString(R.string.string_fat) + " ";
		STRING_CARB_LABEL = res.getString(R.string.string_carb) + " ";

		STRING_GRAMM_SUFFIX = res.getString(R.string.string_qnty_gramm);
		STRING_GRAMM_SUFFIX_N = STRING_GRAMM_SUFFIX + "\n";
	}

	/**
	 * Holds the child views found once in newView so that bindView can refill recycled rows
	 * without looking them up again.
	 */
	static class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView pfcTv;
		CheckBox chkBox;
		int position;
	}

	@Override
	public void bindView(View v, Context context, Cursor cursor) {
		// The tag is set only in newView, so every bound view must have been made there.
		ViewHolder vh = (ViewHolder) v.getTag();

		vh.tv1.setText(cursor.getString(cursor.getColumnIndex("name")));
		
		vh.tv2.setText(res.getString(R.string.kcal_template, cursor.getInt(cursor.getColumnIndex("cal"))));
		vh.pfcTv.setText(res.getString(R.string.pfc_template, 
				cursor.getInt(mCursor.getColumnIndex("protein")), 
				cursor.getInt(mCursor.getColumnIndex("fat")), 
				cursor.getInt(mCursor.getColumnIndex("carb"))));
		
		// Recycled rows would keep an old check state, so it is reset from the flags on each bind;
		// the tag carries the row position to the listener.
		vh.chkBox.setChecked(checkedStates[cursor.getPosition()]);
		vh.chkBox.setTag(cursor.getPosition());
		vh.chkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is a boxed Integer, so parsing its text gives back the position, e.g.
				// tag 3 sets checkedStates[3].
				int pos = Integer.parseInt(v.getTag().toString());
				checkedStates[pos] = ((CheckBox) v).isChecked();
				// The flag is written first, so any count the fragment takes during this call
				// already includes the click.
				mFragment.onListItemLongClick(v, pos, ((CheckBox) v).isChecked());
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		View v;

		v = mInflater.inflate(R.layout.ownfood_entity, parent, false);
		vh.tv1 = (TextView) v.findViewById(R.id.text1);
		vh.tv2 = (TextView) v.findViewById(R.id.text2);
		vh.pfcTv = (TextView) v.findViewById(R.id.pfcTv);

		vh.chkBox = (CheckBox) v.findViewById(R.id.checked);
		v.setTag(vh);

		return v;
	}
	
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// A new cursor drops every selection; a null cursor leaves null flags, and
		// getCheckedItems then returns null.
		checkedStates = (newCursor == null) ? null : new boolean[newCursor.getCount()];
		return super.swapCursor(newCursor);
	}
	
	/**
	 * Needs a non-null flag array; for flags {true, false, true} it returns 2.
	 */
	public int getCheckedCount() {
		int checked = 0;
		int cnt = checkedStates.length;
		for(int i=0; i < cnt; i++) {
			if(checkedStates[i] == true) {
				checked++;
			}
		}
		
		return checked;
	}
	
	/**
	 * Every position gets an entry, true or false, so callers must test each value; keys are
	 * appended in ascending order.
	 */
	public SparseBooleanArray getCheckedItems() {
		SparseBooleanArray array;
		if(checkedStates != null) {
			array = new SparseBooleanArray();
			int cnt = checkedStates.length;
			for(int i=0; i < cnt; i++) {
				array.append(i, checkedStates[i]);
			}
		} else {
			array = null;
		}
		
		return array;
	}
	
	public void setItemChecked(int pos, boolean value) {
		checkedStates[pos] = value;
	}
}
