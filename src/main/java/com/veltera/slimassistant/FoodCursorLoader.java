/*
 * Loads a cursor for one fixed SQL query off the main thread and manages its lifetime across the
 * loader states. loadInBackground runs the query through the repository, and each delivered result
 * passes through swapCursor. swapCursor keeps the result as the current cursor, hands it on while
 * the loader is started, and closes the previous cursor. Starting redelivers a cached cursor and
 * reloads only when there is none or the content changed; stopping cancels a pending load, and
 * reset closes the cursor.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

public class FoodCursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor cursor;

    private DatabaseHelper foodRepository;
    private String query;

    public FoodCursorLoader(Context ctx, DatabaseHelper foodRepository, String query) {
        super(ctx);
        this.foodRepository = foodRepository;
        this.query = query;

    }

    /**
     * Once reset, no one will receive the result, so it is closed here rather than kept.
     */
    public void swapCursor(Cursor c) {
        if (isReset()) {
            if (c != null) {
                c.close();
            }
            return;
        }

        Cursor oldCursor = cursor;
        cursor = c;

        if (isStarted())
            super.deliverResult(c);

        // The old cursor is closed only after the new one has been delivered, so a consumer never
        // holds a closed cursor in between; redelivering the same cursor leaves it open.
        if (oldCursor != c && oldCursor != null && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public void onCanceled(Cursor oldCursor) {
        // A cancelled load's result is never delivered, so it has to be closed here.
        if (oldCursor != null && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public void deliverResult(Cursor cursor) {
        swapCursor(cursor);
    }

    @Override
    public Cursor loadInBackground() {
        return loadCursor();
    }

    @Override
    protected void onStartLoading() {
        // Deliver any previously loaded data immediately.
        if (cursor != null) {
            swapCursor(cursor);
        }

        // takeContentChanged also clears the flag, so one change triggers one reload.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // The Loader has been put in a stopped state, so we should attempt
        // to cancel the current load (if there is one).
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped and free resources
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    /* Runs on a worker thread */
    public Cursor loadCursor() {
        try {
            // Any query failure is logged with its SQL and yields null, which is delivered as the
            // result instead of an exception escaping the worker thread.
            return foodRepository.query(query);
        } catch (Exception e) {
            Log.e("FoodCursorLoader", "query failed: " + query, e);
            return null;
        }

    }

}
