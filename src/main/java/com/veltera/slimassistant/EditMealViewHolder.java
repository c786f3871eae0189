/*
 * Pairs a numeric id with a TextView for one view.
 */
package com.veltera.slimassistant;

import android.widget.TextView;

public final class EditMealViewHolder {
		int id;
		TextView tv1;
}
