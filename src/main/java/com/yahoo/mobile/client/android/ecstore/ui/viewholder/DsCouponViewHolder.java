/*
 * Binds a CouponFeed to the DsCouponView that forms the layout's root. It sets the store icon and
 * a discount title, then picks the scene that matches whether the coupon has been received.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.models.CouponFeed;
import com.yahoo.mobile.client.android.ecstore.ui.DsCouponView;
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder;

public class DsCouponViewHolder extends BaseViewHolder {

    private DsCouponView mCouponView;

    public DsCouponViewHolder(ViewGroup container) {
        super(R.layout.sto_item_ds_coupon, container);
        mCouponView = (DsCouponView) itemView;
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{
                itemView
        };
    }

    public void onBindViewHolder(CouponFeed item, boolean playReceivedAnimation) {
        mCouponView.setStoreImageUrl(item.getStoreIconUrl());
        mCouponView.setTitle(itemView.getContext().getString(R.string.sto_ds_coupon_discount, item.getCouponMoney()));

        // Unreceived coupons show the receivable scene without animation; received ones show the
        // received scene, animated only when playReceivedAnimation is true.
        if (!item.couponReceived) {
            mCouponView.gotoReceivableSceneWithoutAnimation();
        } else {
            mCouponView.gotoReceivedScene(playReceivedAnimation);
        }
    }
}
