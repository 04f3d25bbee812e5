/*
 * Wraps the flash-sales module layout, a ConstraintLayout root holding a count-down clock, a list,
 * a divider, a layout Barrier and title, hint and view-all texts. inflate inflates the layout,
 * optionally adds it to a parent and hands the root to bind. bind resolves each child by ID in a
 * fixed order, stops at the first one absent and throws a NullPointerException naming it. A
 * returned binding holds non-null references to all views, and the root appears twice, as rootView
 * and as landingPagePrismPopularItems.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucCountDownClock;

public final class AucLandingPageCmsFlashSalesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final AucCountDownClock countDownClock;

    @NonNull
    public final View divider;

    /**
     * Same object as rootView; bind assigns the root here instead of looking it up by ID.
     */
    @NonNull
    public final ConstraintLayout landingPagePrismPopularItems;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvFlashSaleOpeningHint;

    @NonNull
    public final TextView tvFlashSalesTitleAndDesc;

    @NonNull
    public final TextView tvViewAll;

    private AucLandingPageCmsFlashSalesBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier, @NonNull AucCountDownClock countDownClock,
            @NonNull View divider, @NonNull ConstraintLayout landingPagePrismPopularItems,
            @NonNull RecyclerView recyclerView, @NonNull TextView tvFlashSaleOpeningHint,
            @NonNull TextView tvFlashSalesTitleAndDesc, @NonNull TextView tvViewAll) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.countDownClock = countDownClock;
        this.divider = divider;
        this.landingPagePrismPopularItems = landingPagePrismPopularItems;
        this.recyclerView = recyclerView;
        this.tvFlashSaleOpeningHint = tvFlashSaleOpeningHint;
        this.tvFlashSalesTitleAndDesc = tvFlashSalesTitleAndDesc;
        this.tvViewAll = tvViewAll;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AucLandingPageCmsFlashSalesBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucLandingPageCmsFlashSalesBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the returned view as the layout's root instead of parent; parent, if any,
        // only provides layout params.
        View root = inflater.inflate(R.layout.auc_landing_page_cms_flash_sales, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException when attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucLandingPageCmsFlashSalesBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // Lookups run in this order, so if both barrier and recycler_view are absent only
            // barrier is reported.
            id = R.id.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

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

            // The root layout itself is the popular items container.
            ConstraintLayout landingPagePrismPopularItems = (ConstraintLayout) rootView;

            // By this point the root has already been cast to ConstraintLayout, so a root of
            // another type with barrier, clock and divider present fails with a ClassCastException
            // before recycler_view is checked.
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_flash_sale_opening_hint;
            TextView tvFlashSaleOpeningHint = ViewBindings.findChildViewById(rootView, id);
            if (tvFlashSaleOpeningHint == null) {
                break missingId;
            }

            id = R.id.tv_flash_sales_title_and_desc;
            TextView tvFlashSalesTitleAndDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvFlashSalesTitleAndDesc == null) {
                break missingId;
            }

            id = R.id.tv_view_all;
            TextView tvViewAll = ViewBindings.findChildViewById(rootView, id);
            if (tvViewAll == null) {
                break missingId;
            }

            return new AucLandingPageCmsFlashSalesBinding((ConstraintLayout) rootView, barrier,
                    countDownClock, divider, landingPagePrismPopularItems, recyclerView,
                    tvFlashSaleOpeningHint, tvFlashSalesTitleAndDesc, tvViewAll);
        }
        // id holds the last ID tried; for example a missing view-all text yields the prefix
        // followed by the resource name of tv_view_all in package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
