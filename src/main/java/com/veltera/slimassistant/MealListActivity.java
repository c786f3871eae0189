/*
 * Shows the meals that are not deleted, ordered by order_number, in a list backed by a
 * DatabaseHelper that this activity opens in onCreate and closes in onDestroy. The options menu
 * opens an edit dialog for a new meal. A long press opens a context menu whose rename item fills a
 * fresh EditText with the row's label and whose delete item asks for confirmation. The dialog
 * listeners are given the activity itself. The input and pendingMenuInfo fields hold the typed
 * text and the chosen row for them.
 */
package com.veltera.slimassistant;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Edits the meals (opened by the "edit meals" preference): the menu adds one, and a long press on a
 * meal renames or deletes it.
 */
public class MealListActivity extends ListActivity {
	/**
	 * Item ids of the long-press context menu, compared in onContextItemSelected.
	 */
	static final int MENU_RENAME = 2;
	static final int MENU_DELETE = 3;

	DatabaseHelper database;
	Cursor cursor;
	EditText input;
	/**
	 * The row chosen for deletion, kept here from the context menu until the confirmation dialog
	 * is answered.
	 */
	AdapterView.AdapterContextMenuInfo pendingMenuInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.string_edit_meals);
		database = new DatabaseHelper(this);
		database.open();
		cursor = queryMeals();
		setListAdapter(new MealListAdapter(this, this, cursor));
		// Without this registration a long press on a row would not open the rename/delete menu.
		registerForContextMenu(getListView());
	}

	/** The meals not deleted, in their order. */
	Cursor queryMeals() {
		// Rows flagged deleted stay in the table but are left out here.
		return database.query("select _id, meal_name, order_number from meals where deleted = 0 order by order_number");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, DialogFactory.EDIT_DIALOG, Menu.NONE, R.string.menu_add_meal)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == DialogFactory.EDIT_DIALOG) {
			// A new EditText each time, because a view already placed in one dialog cannot be
			// added to another.
			input = new EditText(this);
			DialogFactory.createEditDialog(this, getString(R.string.dialog_mealname_title), input,
					new AddMealClickListener(this)).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, MENU_RENAME, Menu.NONE, R.string.menu_rename);
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.string_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case MENU_RENAME:
			input = new EditText(this);
			// The row view's tag is a LabelHolder, so the dialog opens with the meal's current
			// name.
			input.setText(((LabelHolder) info.targetView.getTag()).label.getText());
			// The menu info, with the row's position and id, travels to the rename listener as the
			// EditText's tag.
			input.setTag(info);
			DialogFactory.createEditDialog(this, getString(R.string.dialog_mealname_title), input,
					new RenameMealClickListener(this)).show();
			return true;
		case MENU_DELETE:
			pendingMenuInfo = info;
			DialogFactory.createAlertDialog(this, getString(R.string.dialog_delete_meal),
					getString(R.string.dialog_button_ok), getString(R.string.dialog_button_cancel),
					new DeleteMealClickListener(this)).show();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}
}
