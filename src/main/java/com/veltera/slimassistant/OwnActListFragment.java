/*
 * Lists the acts marked own=1, ordered by act_name_lower, with name and factor in a two-line row.
 * It reads them through the activity's shared DatabaseHelper. onAttach stores the MainActivity,
 * and onCreate takes the database from it. A tap, or the "new" item with -1, goes through
 * showActFragment, which passes the id as the "mAct_id" argument of AddOwnActFragment and swaps it
 * in. A long press stores the act id and shows a dialog with this fragment as listener. OK deletes
 * the act and requeries.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Lists the user's own activities (acts with own=1). A tap opens one in AddOwnActFragment, the "new"
 * item opens an empty form, and a long press asks before deleting the act.
 */
public class OwnActListFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener {
	MainActivity activity;
	DatabaseHelper database;
	FixedListView listView;
	SimpleCursorAdapter adapter;
	Cursor cursor;
	/**
	 * Set by each long press and read when the dialog is answered, so only the latest pressed act
	 * can be deleted.
	 */
	int pendingDeleteId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Safe to use activity here because onAttach runs before onCreate.
		database = activity.getDatabase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No view is built while the activity is popping fragments.
		if (activity.fragmentPopping)
			return null;
		// Without this flag the fragment's onCreateOptionsMenu is never called and the "new" item
		// is missing.
		setHasOptionsMenu(true);
		activity.updateAdVisibility("OwnActListFragment");
		activity.setActionBarTitleRes(R.string.title_ownacts);

		View root = inflater.inflate(R.layout.food_list_fragment, container, false);
		listView = (FixedListView) root.findViewById(R.id.groupList);
		listView.setEmptyView(root.findViewById(R.id.emptyView));
		// The adapter starts with no cursor; reloadActs supplies the first one.
		adapter = new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_2, null,
				new String[] { "act_name", "factor" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		reloadActs();
		return root;
	}

	void reloadActs() {
		// The _id column becomes the row id that the click and long-click callbacks receive.
		cursor = database.query("select _id, act_name, factor from acts where own=1 order by act_name_lower");
		// changeCursor closes the cursor it replaces, so repeated reloads do not leave old cursors
		// open.
		adapter.changeCursor(cursor);
	}

	void showActFragment(int actId) {
		AddOwnActFragment fragment = new AddOwnActFragment();
		Bundle args = new Bundle();
		args.putInt("mAct_id", actId);
		fragment.setArguments(args);
		activity.replaceFragment(fragment, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showActFragment((int) id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		pendingDeleteId = (int) id;
		DialogFactory.createAlertDialog(activity, getString(R.string.string_delete) + "?",
				getString(R.string.dialog_button_ok), getString(R.string.dialog_button_cancel), this).show();
		// Returning true consumes the long press so no item click follows it.
		return true;
	}

	/** The delete confirmation: OK deletes the long-pressed act. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel leaves the act and the list unchanged.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			database.deleteAct(pendingDeleteId);
			reloadActs();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.own_actionitems, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.newItem) {
			showActFragment(-1);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
