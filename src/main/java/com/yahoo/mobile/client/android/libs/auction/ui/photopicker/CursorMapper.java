/*
 * Turns the cursor row at a given index into one object.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.database.Cursor;

public interface CursorMapper<T> {
    T map(Cursor cursor, int index);
}
