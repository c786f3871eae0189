/*
 * Binds a combined list of meal and activity entries grouped by meal, each row with a check box.
 * Rows of type 0 show protein, fat and carb scaled to the quantity, other rows show calories and a
 * duration. A group title appears only on the first row of each group, found by comparing column 2
 * with the previous row and cached per position. Checked flags are a boolean array indexed by
 * cursor position, written by CheckBoxClickListener, resized in changeCursor and reported to the
 * summary fragment.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class MealEntryAdapter extends CursorAdapter {
	
    /**
     * Group-start cache indexed by cursor position; rebuilt empty for every new cursor so results
     * from old rows are never reused.
     */
    private int[] positionTypes;

    Context context;
    FixedListView listView;
    MealSummaryFragment listener;
	LayoutInflater inflater;
	boolean[] checked;
	Resources resources;
	
	String kcalLabel;
	String proteinLabel;
	String fatLabel;
	String carbLabel;
	String qntyLabel;
	String qntyLabelLine;
	
	public MealEntryAdapter(Context context, Cursor cursor, FixedListView listView, MealSummaryFragment listener, boolean[] checkedItems) {
		super(context, cursor, 0);
		this.context = context;
		this.listView = listView;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
        // A supplied array is used as given; otherwise every row starts unchecked. Either way it
        // needs one slot per cursor row, and changeCursor keeps it so.
        if(checkedItems!=null)
            checked = checkedItems;
        else
            checked = new boolean[cursor == null ? 0 : cursor.getCount()];

		kcalLabel = resources.getString(R.string.string_kcal) + " ";
		proteinLabel = resources.getString(R.string.string_protein) + " ";
		fatLabel = resources.getString(R.string.string_fat) + " ";
		carbLabel = resources.getString(R.string.string_carb) + " ";
		qntyLabel = resources.getString(R.string.string_qnty_gramm);
		qntyLabelLine = qntyLabel + "\n";

        // Sized like the check flags so each row has one cache slot.
        positionTypes = cursor == null ? null : new int[cursor.getCount()];
	}
	
	/**
	 * Counts true flags, e.g. {true, false, true} gives 2; an empty array gives 0.
	 */
	public int countChecked() {
		int checkedCnt = 0;
		for(boolean state : checked) {
			if(state)
				checkedCnt++;
		}
		return checkedCnt;
	}
	
	/**
	 * position must be within the current flag array, whose length follows the cursor's row count.
	 */
	public void setChecked(int position, boolean state) {
        checked[position] = state;
	}
	
	/**
	 * Copies every flag, checked or not, in ascending position order, which lets append add each
	 * key at the end.
	 */
	public SparseBooleanArray getCheckedItems() {
		SparseBooleanArray result = new SparseBooleanArray();
        int cnt = checked.length;
        for(int i=0; i<cnt; i++) {
            result.append(i, checked[i]);
        }
		return result;
	}
	

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();

        cursor.copyStringToBuffer(cursor.getColumnIndex("meal_name"), holder.titleBuffer);

        // 1 = first row of a meal group (title shown), 2 = not first, 0 = not yet computed
        int position = cursor.getPosition();
        int positionType = positionTypes[position];
        boolean group;
        switch (positionType) {
            case 1:
                group = true;
                break;
            case 2:
                group = false;
                break;
            default:
                if (position == 0) {
                    group = true;
                } else {
                    // Column 2 is the group key; a row starts a group when its key differs from
                    // the previous row's, e.g. keys 5,5,7 make rows 0 and 2 group starts. The
                    // cursor is moved back because the rest of bindView reads the current row.
                    int i = cursor.getInt(2);
                    cursor.moveToPosition(position - 1);
                    group = (i != cursor.getInt(2));
                    cursor.moveToPosition(position);
                }

                positionTypes[position] = group ? 1 : 2;

                break;
        }
        if (group) {
            holder.titleView.setText(holder.titleBuffer.data, 0, holder.titleBuffer.sizeCopied);
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        cursor.copyStringToBuffer(cursor.getColumnIndex("name"), holder.nameBuffer);
        holder.nameView.setText(holder.nameBuffer.data, 0, holder.nameBuffer.sizeCopied);
		// getItemViewType moves the shared cursor to this same position, so the reads below still
		// see the current row.
		if(getItemViewType(position)==0) {
			final int qnty = cursor.getInt(cursor.getColumnIndex("qnty"));
			final int kcal = cursor.getInt(cursor.getColumnIndex("cal"));
			// Nutrients are per 100 g and scaled to the quantity, e.g. protein 12.5 with qnty 200
			// gives 25.
			int protein = Math.round(cursor.getFloat(cursor.getColumnIndex("protein")) * qnty / 100.0F);
			int fat = Math.round(cursor.getFloat(cursor.getColumnIndex("fat")) * qnty / 100.0F);
			int carb = Math.round(cursor.getFloat(cursor.getColumnIndex("carb")) * qnty / 100.0F);
			holder.pfcView.setText(
					resources.getString(R.string.pfc_template, protein, fat, carb)
			);
			holder.qntyView.setText(
					resources.getString(R.string.qnty_template, qnty, Math.round(kcal * qnty / 100)));
		} else {
			// Non-meal rows show the calorie column rounded as stored and reuse qnty as a
			// duration.
			holder.calView.setText(
					resources.getString(R.string.kcal_template, Math.round(cursor.getFloat(cursor.getColumnIndex("cal")))));			
			holder.qntyView.setText(
					resources.getString(R.string.string_duration, cursor.getInt(cursor.getColumnIndex("qnty"))));			
		}
		
		// Flag and tag are set on every bind because recycled views carry the previous row's
		// state; the tag is the position CheckBoxClickListener parses.
		holder.checkBox.setChecked(checked[cursor.getPosition()]);
		holder.checkBox.setTag(cursor.getPosition());
		holder.checkBox.setOnClickListener(new CheckBoxClickListener(this));
	}

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        // Cached group results belong to the old rows, so a fresh zeroed array forces
        // recomputation.
        this.positionTypes = cursor == null ? null : new int[cursor.getCount()];
        // The check flags take the new row count; added rows start unchecked.
        if (cursor != null) checked = Arrays.copyOf(checked, cursor.getCount());
    }

    @Override
    public int getItemViewType(int position) {
		getCursor().moveToPosition(position);
		return getCursor().getInt(getCursor().getColumnIndex("type"));
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view;
		// Only the TextView matching the row type, pfcView or calView, is filled in the holder, so
		// bindView must branch on the same type test.
		if(getItemViewType(cursor.getPosition())==0) {	
			view = inflater.inflate(R.layout.mealview_entity, parent, false);
			holder.pfcView = (TextView) view.findViewById(R.id.pfcTv);
		} else {
			view = inflater.inflate(R.layout.actview_entity, parent, false);
			holder.calView = (TextView) view.findViewById(R.id.calTv);
		}
	
		holder.titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
        holder.titleView = (TextView) view.findViewById(R.id.title);
		holder.nameView = (TextView) view.findViewById(R.id.text1);
		holder.qntyView = (TextView) view.findViewById(R.id.text2);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checked);

        view.setTag(holder);

		return view;
	}

}
