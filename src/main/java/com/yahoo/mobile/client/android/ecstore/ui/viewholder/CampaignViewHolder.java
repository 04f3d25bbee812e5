package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.ViewGroup;

/**
 * Campaign Grid View Holder
 */

public class CampaignViewHolder extends CouponViewHolder {

    /**
     * Constructor.
     *
     * @param container ViewGroup
     */
    public CampaignViewHolder(final ViewGroup container, final int position) {
        // Campaign cards reuse the coupon layout, with store info and per-part touch feedback
        // turned off.
        super(container, position);

        // disable store info.
        setEnableStoreInfo(false);

        // disable separate touch feedback.
        setEnableSeparateTouchFeedback(false);
    }

}
