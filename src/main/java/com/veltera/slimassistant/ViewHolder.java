/*
 * Holds the row views that MealEntryAdapter looks up once in newView; only one of pfcView and
 * calView is set for each row type. The two 128-character buffers receive title and name text
 * through copyStringToBuffer and are reused on every bind of the row.
 */
package com.veltera.slimassistant;

import android.database.CharArrayBuffer;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	TextView pfcView;
	TextView calView;
	LinearLayout titleLayout;
	TextView titleView;
	TextView nameView;
	TextView qntyView;
	CheckBox checkBox;
	CharArrayBuffer titleBuffer = new CharArrayBuffer(128);
	CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
}
