package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

/**
 * Discounts Coupon Grid View Holder
 */

public class DiggerCouponViewHolder extends CouponViewHolder {

    /**
     * Constructor.
     *
     * @param container ViewGroup
     */
    public DiggerCouponViewHolder(final ViewGroup container,int position) {
        // Turns on the per-part touch feedback that the coupon base class offers.
        super(container,position);
        // enable separate touch feedback.
        setEnableSeparateTouchFeedback(true);
    }

}
