/*
 * Base for androidx loaders that load a Cursor through the subclass's loadCursor on a background
 * thread and keep the last valid result. Starting reuses the cached cursor and forces a load when
 * the content changed or nothing is cached. Stopping cancels the load, and reset stops the loader
 * and passes the cached cursor to cleanUp. A newly delivered valid cursor replaces the cached one
 * and the old one is closed. Cancelled results are closed directly rather than through cleanUp.
 */
package com.yahoo.mobile.client.yapps.db;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.yahoo.mobile.client.share.util.Util;

public abstract class AbstractSupportAsyncTaskCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor loadedCursor = null;

    public AbstractSupportAsyncTaskCursorLoader(Context context) {
        super(context);
    }

    /**
     * Closes the cursor if it is valid; subclasses can override this.
     * @param c can be null or a valid cursor
     */
    protected void cleanUp(Cursor c) {
        if (Util.isValid(c)) c.close();
    }

    @Override
    protected void onReset() {

        super.onReset();
        onStopLoading();
        cleanUp(loadedCursor);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (loadedCursor != null) {
            deliverResult(loadedCursor);
        }
        if (takeContentChanged() || loadedCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    public void deliverResult(Cursor data) {
        Cursor oldCursor = null;

        try {
            if (isReset()) {
                if (Util.isValid(loadedCursor)) loadedCursor = null;
                return;
            }

            oldCursor = loadedCursor;

            // Only a valid cursor that differs from the current one is kept and delivered
            if (Util.isValid(data) && oldCursor != data) {
                loadedCursor = data; // Responding to this request
                if (isStarted()) {
                    super.deliverResult(loadedCursor);
                }
            }

        } finally {
            // An invalid new result leaves loadedCursor unchanged while the old one is still
            // closed here.
            if (Util.isValid(oldCursor) && oldCursor != data) oldCursor.close();
        }
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = loadCursor();
        // getCount forces the query to execute on the loader thread before the cursor is returned.
        if (Util.isValid(cursor)) cursor.getCount();

        return cursor;
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (Util.isValid(cursor)) {
            cursor.close();
        }
    }

    protected String getLogTag() {
        return AbstractAsyncTaskCursorLoader.class.getSimpleName();
    }

    protected abstract Cursor loadCursor();
}
