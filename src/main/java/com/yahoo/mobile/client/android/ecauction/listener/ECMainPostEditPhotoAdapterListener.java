/*
 * Callback contract for reporting that an item moved between two positions.
 */
package com.yahoo.mobile.client.android.ecauction.listener;

public interface ECMainPostEditPhotoAdapterListener {
    public boolean onItemMove(int fromPosition, int toPosition);
}
