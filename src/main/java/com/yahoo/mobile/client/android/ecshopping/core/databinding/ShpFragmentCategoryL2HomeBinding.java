/*
 * Binds the level-2 category home layout: a frame root holding two included sub-layouts (one for
 * loading, one for no results), plus a recycler view and a swipe-refresh layout. bind finds each
 * included layout's root view by ID and wraps it in that sub-layout's own binding through its bind
 * method, then finds the two plain children. Lookups run in a fixed order, and the first missing
 * ID stops construction with an exception naming it.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

public final class ShpFragmentCategoryL2HomeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Nested binding for the included loading layout, not a view; its views are reached through
     * this object.
     */
    @NonNull
    public final ShpLayoutLoadingViewBinding includeLoadingView;

    @NonNull
    public final ShpLayoutEmptyContentBinding includeNoResultView;

    @NonNull
    public final ShpRecyclerView recyclerView;

    @NonNull
    public final ShpSwipeRefreshLayout refreshLayout;

    private ShpFragmentCategoryL2HomeBinding(@NonNull FrameLayout rootView,
            @NonNull ShpLayoutLoadingViewBinding includeLoadingView,
            @NonNull ShpLayoutEmptyContentBinding includeNoResultView,
            @NonNull ShpRecyclerView recyclerView, @NonNull ShpSwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.includeLoadingView = includeLoadingView;
        this.includeNoResultView = includeNoResultView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShpFragmentCategoryL2HomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShpFragmentCategoryL2HomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shp_fragment_category_l2_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShpFragmentCategoryL2HomeBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The include's ID is looked up to get the included layout's root view, which is then
            // handed to that layout's own bind.
            id = R.id.include_loading_view;
            View includeLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (includeLoadingView == null) {
                break missingId;
            }
            // Runs only after the include root was found; whatever the nested bind does with that
            // view happens before the later lookups here.
            ShpLayoutLoadingViewBinding binding_includeLoadingView = ShpLayoutLoadingViewBinding.bind(includeLoadingView);

            id = R.id.include_no_result_view;
            View includeNoResultView = ViewBindings.findChildViewById(rootView, id);
            if (includeNoResultView == null) {
                break missingId;
            }
            // Same pattern for the no-result include; anything it throws comes before the recycler
            // view and refresh layout are looked up.
            ShpLayoutEmptyContentBinding binding_includeNoResultView = ShpLayoutEmptyContentBinding.bind(includeNoResultView);

            id = R.id.recycler_view;
            ShpRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            return new ShpFragmentCategoryL2HomeBinding((FrameLayout) rootView,
                    binding_includeLoadingView, binding_includeNoResultView, recyclerView,
                    refreshLayout);
        }
        // id still holds the last ID tried (for example recycler_view when both includes bound but
        // the list was absent) and is turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
