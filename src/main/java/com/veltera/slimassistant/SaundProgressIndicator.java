/*
 * TextView subclass that adds no behaviour of its own. The shorter constructors chain to the
 * three-argument one, passing null attributes and style 0.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SaundProgressIndicator extends TextView {


	public SaundProgressIndicator(Context context) {
		this(context, null);		
	}

    public SaundProgressIndicator(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

    public SaundProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);		
	}		     
}
