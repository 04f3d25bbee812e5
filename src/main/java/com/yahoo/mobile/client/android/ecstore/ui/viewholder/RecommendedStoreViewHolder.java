/*
 * Product grid cell for recommended stores, reusing ProductGridViewHolder with update time and
 * promotion info turned off.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

public class RecommendedStoreViewHolder extends ProductGridViewHolder {
    public RecommendedStoreViewHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
        setEnableUpdateTime(false);
        setEnablePromotionInfo(false);
    }
}
