/*
 * Thin holder whose inflated root is a DsBrandPromoView; the whole card is clickable, and each
 * PromoBrand passes unchanged to that view's setData.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.PromoBrand;
import com.yahoo.mobile.client.android.ecstore.ui.DsBrandPromoView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class DsBrandPromoViewHolder extends BaseViewHolder {

    private DsBrandPromoView mDsBrandPromoView;

    public DsBrandPromoViewHolder(ViewGroup container) {
        super(R.layout.sto_item_ds_brand_promo, container);
        // Throws ClassCastException at construction if the layout's root is some other view type.
        mDsBrandPromoView = (DsBrandPromoView) itemView;
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{
                itemView,
        };
    }

    public void onBindViewHolder(PromoBrand item) {
        mDsBrandPromoView.setData(item);
    }
}
