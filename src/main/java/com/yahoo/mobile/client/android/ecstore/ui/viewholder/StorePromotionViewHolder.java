/*
 * Promotion grid cell built by PromotionGridViewHolder with its store info switched off at
 * construction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

public class StorePromotionViewHolder extends PromotionGridViewHolder {

    public StorePromotionViewHolder(ViewGroup parent) {
        super(parent);
        setEnableStoreInfo(false);
    }

}
