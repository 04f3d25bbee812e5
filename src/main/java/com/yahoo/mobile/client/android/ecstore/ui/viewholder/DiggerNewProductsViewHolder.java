package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

/**
 * Digger Newcard New Products View Holder
 */

public class DiggerNewProductsViewHolder extends ProductGridViewHolder {

    public DiggerNewProductsViewHolder(ViewGroup container, int colorId) {
        // New-product cards hide the add-to-collection and promotion-info parts of the product
        // grid card.
        super(container,colorId);

        // disable add to collection and promotion info.
        setEnableAddCollection(false);
        setEnablePromotionInfo(false);
    }

}
