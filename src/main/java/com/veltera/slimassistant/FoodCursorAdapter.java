/*
 * Binds rows of a food cursor to list item views. newView inflates the item layout for each new
 * row view and caches its three text views in a FoodViewHolder stored as the view's tag. bindView
 * then reads the name, cal, protein, fat and carb columns of the current row into those cached
 * views. The cursor must supply those five columns, and bindView relies on the tag that newView
 * sets.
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

class FoodCursorAdapter extends CursorAdapter {
    Context context;
    LayoutInflater inflater;
    SharedPreferences preferences;
    Resources resources;
    String kcalSuffix;
    String proteinLabel;
    String fatLabel;
    String carbLabel;
    String quantityLabel;

    public FoodCursorAdapter(Context context, Cursor cursor) {
        // Flags of 0 register no content observer and no auto-requery, so new data arrives only
        // when a fresh cursor is swapped in from outside.
        super(context, cursor, 0);
        this.context = context;

        inflater = LayoutInflater.from(this.context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        resources = context.getResources();

        kcalSuffix = " " + resources.getString(R.string.string_kcal);
        proteinLabel = resources.getString(R.string.string_protein) + " ";
        fatLabel = resources.getString(R.string.string_fat) + " ";
        carbLabel = resources.getString(R.string.string_carb) + " ";
        quantityLabel = resources.getString(R.string.string_qnty_gramm);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder comes from the tag set in newView, so a row view not built there would fail
        // this cast.
        FoodViewHolder holder = (FoodViewHolder) view.getTag();
        holder.nameText.setText(cursor.getString(cursor.getColumnIndex("name")));
        // Calories are read as a float and rounded to a whole number before formatting, e.g. 152.6
        // shows as 153.
        holder.kcalText.setText(resources.getString(R.string.kcal_template, Math.round(cursor.getFloat(cursor.getColumnIndex("cal")))));
        // Protein, fat and carb are each rounded on their own and passed to the template in that
        // order.
        holder.pfcText.setText(resources.getString(R.string.pfc_template, Math.round(cursor.getFloat(cursor.getColumnIndex("protein"))), Math.round(cursor.getFloat(cursor.getColumnIndex("fat"))), Math.round(cursor.getFloat(cursor.getColumnIndex("carb")))));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        FoodViewHolder holder = new FoodViewHolder();
        View convertView;
        // Inflated with attachToRoot false so the list, not the inflater, adds the row to parent.
        convertView = inflater.inflate(R.layout.entity_view, parent, false);
        holder.nameText = (TextView) convertView.findViewById(R.id.text1);
        holder.kcalText = (TextView) convertView.findViewById(R.id.text2);
        holder.pfcText = (TextView) convertView.findViewById(R.id.pfcTv);
        convertView.setTag(holder);
        return convertView;
    }
}
