package com.yahoo.mobile.client.android.libs.endless;

import androidx.recyclerview.widget.RecyclerView;

/**
 * General purpose ViewHolder click listener. Listen clicked view holder's clicks.
 *
 */
public interface OnClickViewHolderListener<T extends RecyclerView.ViewHolder> {
    /**
     * viewId is the id of the view that was clicked inside the holder.
     */
    void onViewHolderClicked(T holder, int viewId);
}
