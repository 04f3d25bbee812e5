/*
 * Wraps the layout of one flash-sale item: a ConstraintLayout root with a product image, a second
 * icon image, a progress bar, the sale price and a StrikeoutTextView for the original price. The
 * inflate overloads create the root, optionally add it to a parent, and pass it to bind. bind
 * looks up the five children in a fixed order and throws a NullPointerException naming the first
 * ID that is absent, so the fields of a returned binding are all non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucRoundedRectProgressBar;
import com.yahoo.mobile.client.android.ecauction.ui.StrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPageFlashSalesItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ECSuperImageView ivImage;

    @NonNull
    public final ECSuperImageView ivMetroExpressIcon;

    @NonNull
    public final AucRoundedRectProgressBar sellStateProgressBar;

    @NonNull
    public final TextView tvFlashSalePrice;

    /**
     * Typed as StrikeoutTextView, so the view with this ID must be that class; a plain TextView
     * there throws a ClassCastException in bind.
     */
    @NonNull
    public final StrikeoutTextView tvOriginalPrice;

    private AucLandingPageFlashSalesItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ECSuperImageView ivImage, @NonNull ECSuperImageView ivMetroExpressIcon,
            @NonNull AucRoundedRectProgressBar sellStateProgressBar,
            @NonNull TextView tvFlashSalePrice, @NonNull StrikeoutTextView tvOriginalPrice) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.ivMetroExpressIcon = ivMetroExpressIcon;
        this.sellStateProgressBar = sellStateProgressBar;
        this.tvFlashSalePrice = tvFlashSalePrice;
        this.tvOriginalPrice = tvOriginalPrice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLandingPageFlashSalesItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching; the caller gives the root its layout params when adding it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLandingPageFlashSalesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the item's root rather than parent, which only supplies
        // layout params.
        View root = inflater.inflate(R.layout.auc_landing_page_flash_sales_item, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLandingPageFlashSalesItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // First lookup, so if iv_image and tv_original_price are both absent the error names
            // iv_image.
            id = R.id.iv_image;
            ECSuperImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.iv_metro_express_icon;
            ECSuperImageView ivMetroExpressIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivMetroExpressIcon == null) {
                break missingId;
            }

            id = R.id.sell_state_progress_bar;
            // The result type comes from this assignment; a view with this ID of another class
            // fails with a ClassCastException instead of the missing-view message.
            AucRoundedRectProgressBar sellStateProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (sellStateProgressBar == null) {
                break missingId;
            }

            id = R.id.tv_flash_sale_price;
            TextView tvFlashSalePrice = ViewBindings.findChildViewById(rootView, id);
            if (tvFlashSalePrice == null) {
                break missingId;
            }

            id = R.id.tv_original_price;
            StrikeoutTextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvOriginalPrice == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed; a non-ConstraintLayout root throws a
            // ClassCastException here.
            return new AucLandingPageFlashSalesItemBinding((ConstraintLayout) rootView, ivImage,
                    ivMetroExpressIcon, sellStateProgressBar, tvFlashSalePrice, tvOriginalPrice);
        }
        // Maps the ID that failed to its resource name, for example
        // package:id/sell_state_progress_bar, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
