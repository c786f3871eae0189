package com.veltera.slimassistant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the forms; its text is cleared and refilled through the EditText methods.
 */
public class ClearableEditText extends EditText {

	public ClearableEditText(Context context) {
		super(context);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
