/*
 * Caches the indicator, date and summary views of one diary row in its tag.
 */
package com.veltera.slimassistant;

import android.view.View;
import android.widget.TextView;

class DiaryViewHolder 
{
	final DiaryAdapter owner;
	
	DiaryViewHolder(DiaryAdapter owner) 
	{
		this.owner=owner;
	}
	
    public View indicatorView;
    public TextView dateView;
    public TextView summaryView;
}
