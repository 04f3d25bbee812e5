/*
 * Wraps the view-all card layout, whose only view exposed is its CardView root; bind looks up no
 * children, so it fails only on a null root or a root that is not a CardView.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageEditorPickedBiddingProductsViewAllBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    private AucLandingPageEditorPickedBiddingProductsViewAllBinding(@NonNull CardView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLandingPageEditorPickedBiddingProductsViewAllBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLandingPageEditorPickedBiddingProductsViewAllBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false so the inflated card itself, not parent, reaches bind; addView then attaches it
        // when requested.
        View root = inflater.inflate(R.layout.auc_landing_page_editor_picked_bidding_products_view_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLandingPageEditorPickedBiddingProductsViewAllBinding bind(
            @NonNull View rootView) {
        // Without this check a null root would pass the cast and produce a binding whose getRoot
        // returns null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of another type throws a ClassCastException at this cast.
        return new AucLandingPageEditorPickedBiddingProductsViewAllBinding((CardView) rootView);
    }
}
