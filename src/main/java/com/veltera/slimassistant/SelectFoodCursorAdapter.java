/*
 * Turns food rows from a cursor with name, cal, protein, fat and carb columns into list items.
 * newView inflates entity_view once for each recycled view and caches its three text views in a
 * ViewHolder attached as the view's tag. bindView then only reads the current row and fills those
 * cached views, so each scroll avoids new findViewById lookups. Calories go through the
 * kcal_template resource, and protein, fat and carbs go through pfc_template, each read from the
 * cursor as an int.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class SelectFoodCursorAdapter extends CursorAdapter {
	Context mContext;
	StringBuilder sb;
	LayoutInflater mInflater;
	SharedPreferences sp;
	Resources res;
	String STRING_CALORIE_SUFFIX;
	String STRING_PROTEIN_LABEL;
	String STRING_FAT_LABEL;
	String STRING_CARB_LABEL;
	String STRING_GRAMM_SUFFIX;
	String string_protein;
	String string_fat;
	String string_carb;
	String string_calorie;
	
	public SelectFoodCursorAdapter(Context context, Cursor c) {
		super(context, c, 0);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The preferences, the StringBuilder and the label and suffix strings are set up here but
		// never read by the methods below.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		res = context.getResources();
		
		STRING_CALORIE_SUFFIX = " " + res.getString(R.string.string_kcal);
		STRING_PROTEIN_LABEL = res.getString(R.string.string_protein) +" ";
		STRING_FAT_LABEL = res.getString(R.string.string_fat) +" ";
		STRING_CARB_LABEL = res.getString(R.string.string_carb) +" ";
		STRING_GRAMM_SUFFIX = res.getString(R.string.string_qnty_gramm);
	}

	static class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView pfcTv;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag is always the ViewHolder set in newView, because this adapter creates every row
		// view itself.
		ViewHolder vh = (ViewHolder) view.getTag();
		
		vh.tv1.setText(cursor.getString(cursor.getColumnIndex("name")));
		vh.tv2.setText(res.getString(R.string.kcal_template, cursor.getInt(cursor.getColumnIndex("cal"))));
		
		vh.pfcTv.setText(res.getString(R.string.pfc_template, cursor.getInt(cursor.getColumnIndex("protein")), cursor.getInt(cursor.getColumnIndex("fat")), cursor.getInt(cursor.getColumnIndex("carb"))));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		View v = mInflater.inflate(R.layout.entity_view, parent, false);
		
		vh.tv1 = (TextView) v.findViewById(R.id.text1);
		vh.tv2 = (TextView) v.findViewById(R.id.text2);
		vh.pfcTv = (TextView) v.findViewById(R.id.pfcTv);
		
		v.setTag(vh);
		return v;
	}
}
