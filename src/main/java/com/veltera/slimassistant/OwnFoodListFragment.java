/*
 * Shows the user's own foods (rows with own=1) in a searchable list with multi-select edit and
 * delete. Typing in the search field leads to a new FoodCursorLoader query built in
 * onCreateLoader. onLoadFinished hands the cursor to a CheckableFoodAdapter, creating the adapter
 * once and restoring checked rows from saved state. Long clicks start an action mode whose edit
 * item hides when more than one row is checked. Its actions work on checked positions through the
 * shared cursor, then clear every check and restart the loader. The host must be a MainActivity
 * that supplies the database and the food screen.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

public class OwnFoodListFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ActionMode.Callback
{
    MainActivity activity;
	DatabaseHelper foodRepository;
    CheckBox systemFoodsCheckBox;
    Context context;
    LoaderManager loaderManager;
    FixedListView listView;
    ClearableEditText searchField;
    /**
     * Bundle kept from onCreate and read only when the adapter is first built, to restore checked
     * rows.
     */
    Bundle savedState;
    CheckableFoodAdapter adapter;
    android.view.ActionMode actionMode;
    /**
     * Latest cursor from the loader, shared with OwnFoodItemClickListener; adapter positions index
     * straight into it.
     */
    Cursor cursor;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.i("LoaderManager", "onCreateLoaderManager");
        // Lower-cased so it can be compared with the name_lower column.
        String filter = searchField.getText().toString().toLowerCase();
        FoodCursorLoader mLoader;

        // Filters shorter than two characters list every own food, so a single typed letter does
        // not narrow the list.
        if(filter.length() < 2)
        {
            mLoader = new
                    FoodCursorLoader(context, foodRepository, "select _id, name, cal, protein, fat, carb from foods where own=1 order by name_lower");
        }
        else
        {
            // quotes are doubled so the search text stays inside the SQL literal
            String escaped = filter.replace("'", "''");
            // Matches the text at the start of the name or at the start of any word after a space
            // or comma. For example, 'app' matches 'apple' and 'green apple' but not 'pineapple'.
            mLoader = new
                    FoodCursorLoader(context, foodRepository, "select _id, name, cal, protein, fat, carb from foods where own=1 and (name_lower like '% "+escaped+"%' or name_lower like '"+
                    escaped+"%' or name_lower like '%,"+escaped+"%') order by name_lower");

        }

        return mLoader;
    }

    protected void reloadFoods() {
        // Until onCreateView sets loaderManager, this does nothing.
        if(loaderManager != null)
            loaderManager.restartLoader(0, null, this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter lets go of the cursor before the loader closes it, so the list never reads a
        // closed cursor.
        adapter.swapCursor(null);
        cursor = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.cursor = cursor;
        // The adapter is created only on the first load, so saved check states are applied once;
        // later loads just swap cursors.
        if (adapter == null) {
            adapter = new CheckableFoodAdapter(getActivity(), cursor, this, savedState == null ? null : savedState.getBooleanArray("checkedList"));
            listView.setAdapter(adapter);
            // Restored checks bring the action mode back to match them, with edit hidden when more
            // than one row is checked.
            if (adapter.getCheckedCount() > 0) {
                if (actionMode == null) {
                    actionMode = getActivity().startActionMode(this);
                    if (adapter.getCheckedCount() > 1) {
                        actionMode.getMenu().findItem(R.id.editItem).setVisible(false);
                    }
                }
            }
        } else {
            adapter.swapCursor(cursor);
            // The view can be rebuilt while the adapter survives, so the new list view is
            // reattached to it here.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Returns true to consume the long click. The first long click opens the action mode. Later
     * ones run while it is open: they toggle the row's selection, show edit only when at most one
     * row is checked, and finish the mode when none remain.
     */
    boolean onListItemLongClick(View v, int position, boolean checkedState) {
        if(actionMode == null) {
            cursor.moveToPosition(position);
            actionMode = getActivity().startActionMode(this);
            v.setSelected(true);
        } else
        {
            v.setSelected(!v.isSelected());
            int items = ((CheckableFoodAdapter)listView.getAdapter()).getCheckedCount();
            if(items > 1) {
                actionMode.getMenu().findItem(R.id.editItem).setVisible(false);
            }
            else {
                actionMode.getMenu().findItem(R.id.editItem).setVisible(true);
            }
            // With no rows checked there is nothing to act on, so the mode ends.
            if(items < 1)
                actionMode.finish();
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(android.view.ActionMode actionMode, MenuItem actionItem) {
        // Keys of the sparse array are list positions, which match cursor positions because the
        // adapter is backed by the same cursor.
        SparseBooleanArray checked = ((CheckableFoodAdapter)listView.getAdapter()).getCheckedItems();
        switch(actionItem.getItemId()) {
            case R.id.editItem:
                for(int i=0; i<checked.size(); i++) {
                    int key = checked.keyAt(i);
                    // For each checked row, clears its check and opens the food editor with its
                    // _id; edit is hidden while more than one row is checked.
                    if(checked.get(key)) {
                        ((CheckableFoodAdapter)listView.getAdapter()).setItemChecked(key, false);
                        cursor.moveToPosition(key);
                        activity.showFoodFragment(cursor.getInt(cursor.getColumnIndex("_id")));
                    }
                }
                actionMode.finish();
                break;
            case R.id.deleteItem:
                for(int i=0; i<checked.size(); i++) {
                    int key = checked.keyAt(i);
                    // Deletes each checked food by its _id; the cursor keeps the old rows until
                    // the loader restarts below.
                    if(checked.get(key)) {
                        ((CheckableFoodAdapter)listView.getAdapter()).setItemChecked(key, false);
                        cursor.moveToPosition(key);
                        int itemId = cursor.getInt(cursor.getColumnIndex("_id"));
                        foodRepository.deleteFood(itemId);
                    }
                }
                actionMode.finish();
                break;

            default:
                break;
        }
        // Only on-screen rows exist as child views, so their checkboxes are cleared directly;
        // off-screen rows rely on the cleared adapter states.
        for(int i = 0; i < listView.getChildCount(); ++i)
        {
            ((CheckBox)listView.getChildAt(i).findViewById(R.id.checked)).setChecked(false);
        }
        // Reloading picks up the deletions and any edits made.
        if(loaderManager!=null)
            loaderManager.restartLoader(0, null, this);
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getBaseContext();
        foodRepository = ((MainActivity)getActivity()).getDatabase();
        // Stored only to restore check states once the first cursor arrives.
        savedState = savedInstanceState;
    }

    @Override
    public boolean onCreateActionMode(android.view.ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.mealview_popup_menu, menu);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.own_actionitems, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // While the activity is popping fragments, this returns no view and sets none of the
        // fields below.
        if (activity.fragmentPopping) {
            return null;
        }
        // Mark fragment w/ action bar menu items
        setHasOptionsMenu(true);
        activity.updateAdVisibility("OwnFoodListFragment");
        activity.setActionBarTitleRes(R.string.title_ownfoods);

        View root = inflater.inflate(R.layout.ownfood_list_fragment, container, false);
        systemFoodsCheckBox = (CheckBox) root.findViewById(R.id.cbSystemFoods);
        systemFoodsCheckBox.setOnCheckedChangeListener(new SystemFoodsCheckListener(this));
        listView = (FixedListView) root.findViewById(R.id.groupList);
        listView.setDivider(null);
        listView.setEmptyView(root.findViewById(R.id.emptyView));
        listView.setOnItemClickListener(new OwnFoodItemClickListener(this));
        searchField = (ClearableEditText)root.findViewById(R.id.searchEditText);
        searchField.addTextChangedListener(new SearchTextWatcher(this));

        if (activity != null) {
            loaderManager = getLoaderManager();
            // The loader is created only if loader 0 does not exist yet, so a loader kept across
            // view recreation keeps its cursor and delivers it again.
            if(loaderManager.getLoader(0) == null) {
                loaderManager.initLoader(0, null, this);
            }
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyActionMode(android.view.ActionMode actionMode) {
        // Clears every check in the adapter and on the visible checkboxes, so the next action mode
        // starts with nothing selected.
        SparseBooleanArray checked = null;
        CheckableFoodAdapter adapter = (CheckableFoodAdapter)listView.getAdapter();
        if (adapter != null) {
            checked = adapter.getCheckedItems();
        }
        if (checked != null)
        {
            for(int i=0; i<checked.size(); i++) {
                int key = checked.keyAt(i);
                if(checked.get(key)) {
                    ((CheckableFoodAdapter)listView.getAdapter()).setItemChecked(key, false);
                }
            }
            for(int i = 0; i < listView.getChildCount(); ++i)
            {
                ((CheckBox)listView.getChildAt(i).findViewById(R.id.checked)).setChecked(false);
            }
            this.actionMode = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemHandled = true;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.newItem:
                // A running action mode is closed first; -1 is passed in place of a row _id.
                if(actionMode != null)
                    actionMode.finish();
                activity.showFoodFragment(-1);
                break;
            default:
                itemHandled = super.onOptionsItemSelected(item);
        }

        return itemHandled;
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed here.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Check states are saved only when the fragment is not being popped, under the key that
        // onLoadFinished reads back.
        if(!activity.fragmentPopping) {
            if(adapter != null && adapter.checkedStates != null)
                outState.putBooleanArray("checkedList", adapter.checkedStates);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.toggleKeyboard();
    }
}
