/*
 * Store row for the recently browsed list. It reuses StoreViewHolder, hides the item count, and
 * makes the whole row long-clickable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

public class RecentBrowsedStoreViewHolder extends StoreViewHolder{
    public RecentBrowsedStoreViewHolder(ViewGroup parent) {
        super(parent);
        // hide item count for recent browsed store
        itemCount.setVisibility(View.GONE);
    }

    @Override
    protected View[] getLongClickableViews() {
        return new View[]{itemView};
    }
}
