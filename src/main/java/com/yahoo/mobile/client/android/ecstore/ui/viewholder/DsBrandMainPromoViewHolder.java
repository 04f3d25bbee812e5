/*
 * Thin holder whose inflated root is a DsBrandMainPromoView; it makes the whole card clickable and
 * hands each MainPromoBrand straight to that view to draw.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.MainPromoBrand;
import com.yahoo.mobile.client.android.ecstore.ui.DsBrandMainPromoView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class DsBrandMainPromoViewHolder extends BaseViewHolder {

    private DsBrandMainPromoView mDsBrandMainPromoView;

    public DsBrandMainPromoViewHolder(ViewGroup container) {
        super(R.layout.sto_item_ds_brandmain_promo, container);
        // The cast requires the layout's root element to be a DsBrandMainPromoView.
        mDsBrandMainPromoView = (DsBrandMainPromoView) itemView;
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{
                itemView,
        };
    }

    public void onBindViewHolder(MainPromoBrand item) {
        mDsBrandMainPromoView.setData(item);
    }
}
