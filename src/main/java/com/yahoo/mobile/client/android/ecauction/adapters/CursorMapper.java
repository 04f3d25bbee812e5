package com.yahoo.mobile.client.android.ecauction.adapters;

import android.database.Cursor;

/**
 * Map cursor into an object
 * 
 * 
 * @param <T>
 *            object type
 */
public interface CursorMapper<T> {

    /**
     * Maps the cursor row at position to one object.
     */
    T map(Cursor cursor, int position);

}
