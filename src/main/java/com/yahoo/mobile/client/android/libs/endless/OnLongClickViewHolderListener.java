package com.yahoo.mobile.client.android.libs.endless;

import androidx.recyclerview.widget.RecyclerView;

/**
 * General purpose ViewHolder long click listener. Listen clicked view holder's long clicks.
 *
 */
public interface OnLongClickViewHolderListener<T extends RecyclerView.ViewHolder> {
    /**
     * Return true to consume the long click.
     */
    boolean onViewHolderLongClicked(T holder, int viewId);
}
