package com.veltera.slimassistant;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/**
 * Asked on the first start: lists English (row 0) and Russian (row 1); LocaleItemClickListener stores
 * the choice, which MainActivity applies from its next start.
 */
public class ChooseLocaleActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.language_english), getString(R.string.language_russian) }));
		getListView().setOnItemClickListener(new LocaleItemClickListener(this));
	}
}
