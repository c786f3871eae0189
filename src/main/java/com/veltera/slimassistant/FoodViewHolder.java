package com.veltera.slimassistant;

import android.widget.TextView;

/**
 * Caches the text views of one food row. FoodCursorAdapter stores it as the row's tag.
 */
class FoodViewHolder {
	TextView nameText;
	TextView kcalText;
	TextView pfcText;
}
