/*
 * Base for framework loaders that fetch a Cursor on a background thread through the subclass's
 * loadCursor and cache the last valid one. Starting delivers the cached cursor again, and it
 * reloads when the content changed or nothing is cached. Stopping cancels any running load, and
 * reset stops the loader and passes the cached cursor to cleanUp. deliverResult controls cursor
 * lifetime: it swaps in a new valid cursor and closes the previous one unless it is the same
 * object. Cancelled results also go to cleanUp.
 */
package com.yahoo.mobile.client.yapps.db;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.yahoo.mobile.client.share.util.Util;

public abstract class AbstractAsyncTaskCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor loadedCursor = null;

    public AbstractAsyncTaskCursorLoader(Context context) {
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
    protected boolean onCancelLoad() {
        return super.onCancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        cleanUp(data);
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

            // Only a valid cursor is kept and delivered
            if (Util.isValid(data)) {
                loadedCursor = data; // Responding to this request
                if (isStarted()) {
                    super.deliverResult(loadedCursor);
                }
            }

        } finally {
            // When onStartLoading delivers the cached cursor again, oldCursor equals data, so that
            // cursor stays open.
            if (Util.isValid(oldCursor) && oldCursor != data) oldCursor.close();
        }
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = loadCursor();
        // Calling getCount makes the cursor run its query and fill its window here on the
        // background thread, not on first access on the main thread.
        if (Util.isValid(cursor)) cursor.getCount();

        return cursor;
    }

    protected String getLogTag() {
        return AbstractAsyncTaskCursorLoader.class.getSimpleName();
    }

    protected abstract Cursor loadCursor();
}
