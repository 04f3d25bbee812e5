/*
 * Point-activity row whose store info section and separate touch feedback are both switched off
 * right after the parent constructor runs.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

public class StorePointActivityViewHolder extends PointActivityViewHolder {

    public StorePointActivityViewHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
        setEnableStoreInfo(false);
        setEnableSeparateTouchFeedback(false);
    }

}
