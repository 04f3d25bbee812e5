/*
 * Wraps the layout of one editor-picked bidding product: a ConstraintLayout root with product
 * image, title, current price and its label, bid count, a count-down clock, a timer view, a
 * divider and a guideline. inflate creates the root and, if asked, adds it to a parent, then
 * delegates to bind. bind resolves the nine children by ID one after another and throws a
 * NullPointerException naming the first absent ID, so a returned binding holds every view. The
 * root is cast only at the end, after all lookups succeed.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucCountDownClock;
import com.yahoo.mobile.client.android.libs.auction.ui.TimerView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPageEditorPickedBiddingProductBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AucCountDownClock countDownClock;

    @NonNull
    public final View divider;

    /**
     * A ConstraintLayout positioning helper, yet bind treats it as required like the visible
     * views.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ECSuperImageView ivProductImg;

    @NonNull
    public final TimerView timerView;

    @NonNull
    public final TextView tvProductBidCount;

    @NonNull
    public final TextView tvProductCurrentPrice;

    @NonNull
    public final TextView tvProductCurrentPriceLabel;

    @NonNull
    public final TextView tvProductTitle;

    /**
     * Private; the only way to get an instance is through bind with every view already found.
     */
    private AucLandingPageEditorPickedBiddingProductBinding(@NonNull ConstraintLayout rootView,
            @NonNull AucCountDownClock countDownClock, @NonNull View divider,
            @NonNull Guideline guideline, @NonNull ECSuperImageView ivProductImg,
            @NonNull TimerView timerView, @NonNull TextView tvProductBidCount,
            @NonNull TextView tvProductCurrentPrice, @NonNull TextView tvProductCurrentPriceLabel,
            @NonNull TextView tvProductTitle) {
        this.rootView = rootView;
        this.countDownClock = countDownClock;
        this.divider = divider;
        this.guideline = guideline;
        this.ivProductImg = ivProductImg;
        this.timerView = timerView;
        this.tvProductBidCount = tvProductBidCount;
        this.tvProductCurrentPrice = tvProductCurrentPrice;
        this.tvProductCurrentPriceLabel = tvProductCurrentPriceLabel;
        this.tvProductTitle = tvProductTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLandingPageEditorPickedBiddingProductBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Same as calling the three-argument inflate with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLandingPageEditorPickedBiddingProductBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflater from returning parent, so bind receives the layout's own root;
        // parent only contributes layout params.
        View root = inflater.inflate(R.layout.auc_landing_page_editor_picked_bidding_product, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLandingPageEditorPickedBiddingProductBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // Lookups follow this order; for example with both guideline and tv_product_title
            // absent, only guideline is reported.
            id = R.id.count_down_clock;
            AucCountDownClock countDownClock = ViewBindings.findChildViewById(rootView, id);
            if (countDownClock == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.guideline;
            // findChildViewById is generic and returns whatever type the assignment asks for, so a
            // view with this ID that is not a Guideline throws a ClassCastException here rather
            // than reporting a missing view.
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.iv_product_img;
            ECSuperImageView ivProductImg = ViewBindings.findChildViewById(rootView, id);
            if (ivProductImg == null) {
                break missingId;
            }

            id = R.id.timer_view;
            TimerView timerView = ViewBindings.findChildViewById(rootView, id);
            if (timerView == null) {
                break missingId;
            }

            id = R.id.tv_product_bid_count;
            TextView tvProductBidCount = ViewBindings.findChildViewById(rootView, id);
            if (tvProductBidCount == null) {
                break missingId;
            }

            id = R.id.tv_product_current_price;
            TextView tvProductCurrentPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvProductCurrentPrice == null) {
                break missingId;
            }

            id = R.id.tv_product_current_price_label;
            TextView tvProductCurrentPriceLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvProductCurrentPriceLabel == null) {
                break missingId;
            }

            id = R.id.tv_product_title;
            TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvProductTitle == null) {
                break missingId;
            }

            // All nine lookups have succeeded; a root of a type other than ConstraintLayout fails
            // at this cast with a ClassCastException.
            return new AucLandingPageEditorPickedBiddingProductBinding(
                    (ConstraintLayout) rootView, countDownClock, divider, guideline, ivProductImg,
                    timerView, tvProductBidCount, tvProductCurrentPrice,
                    tvProductCurrentPriceLabel, tvProductTitle);
        }
        // id is the ID whose lookup returned null, turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
