/*
 * Reuses the coupon holder for a product collection header. It inflates its own header layout and
 * adds show and hide control over the coupon card inside it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class ProductCollectionCouponViewHolder extends CouponViewHolder {

    private final View mCouponCardView;

    public ProductCollectionCouponViewHolder(final ViewGroup parent, final int couponType) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sto_item_header_product_collection, parent, false), couponType);

        // Separate touch feedback and store info are both switched off for this header before the
        // card view is looked up.
        setEnableSeparateTouchFeedback(false);
        setEnableStoreInfo(false);

        mCouponCardView = itemView.findViewById(R.id.coupon_card_view);
    }

    /**
     * True only for VISIBLE; a card set to INVISIBLE elsewhere also reports false.
     */
    public boolean isVisible() {
        return mCouponCardView.getVisibility() == View.VISIBLE;
    }

    public void setVisible(final boolean visible) {
        // GONE rather than INVISIBLE, so a hidden card takes no space in the header.
        mCouponCardView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
