/*
 * Ties the views of the shp_fragment_mini_detail layout, rooted in a CoordinatorLayout, to typed,
 * final fields. The inflate overloads inflate that layout and pass its root to bind. bind finds
 * the app bar, toolbars, included top card and list by id, wraps the top card in its own binding,
 * and builds the instance. A missing view aborts with a NullPointerException naming its resource
 * id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout;

/**
 * A view binding class that provides strong type variables to access each View element in the .xml file
 */
public final class ShpFragmentMiniDetailBinding implements ViewBinding {
    /**
     * Returned by getRoot. coordinatorLayout refers to this same object.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ShpCollapsingToolbarLayout collapsingToolbar;

    /**
     * Set by casting the root, not by an id lookup, so it and getRoot always return the same view.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final MaterialToolbar miniDetailToolbar;

    /**
     * Binding of the included top-card layout. Its inner views are reached through this object.
     */
    @NonNull
    public final ShpMiniDetailTopCardBinding miniDetailsTopCardLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Only bind calls this, after all four lookups and the nested bind have succeeded.
     */
    private ShpFragmentMiniDetailBinding(@NonNull CoordinatorLayout rootView,
                                         @NonNull AppBarLayout appBar,
                                         @NonNull ShpCollapsingToolbarLayout collapsingToolbar,
                                         @NonNull CoordinatorLayout coordinatorLayout,
                                         @NonNull MaterialToolbar miniDetailToolbar,
                                         @NonNull ShpMiniDetailTopCardBinding miniDetailsTopCardLayout,
                                         @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.coordinatorLayout = coordinatorLayout;
        this.miniDetailToolbar = miniDetailToolbar;
        this.miniDetailsTopCardLayout = miniDetailsTopCardLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root has no parent layout params and is not attached.
     */
    @NonNull
    public static ShpFragmentMiniDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and adds the root by hand if asked. A true attachToParent
     * needs a non-null parent.
     */
    @NonNull
    public static ShpFragmentMiniDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shp_fragment_mini_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order app_bar, collapsing_toolbar, mini_detail_toolbar,
     * mini_details_top_card_layout, recycler_view. The first missing id is the one reported.
     */
    @NonNull
    public static ShpFragmentMiniDetailBinding bind(@NonNull View rootView) {
        int id;
        // id is written before each lookup, so it names the missing view when a break leaves this
        // block.
        missingId:
        {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            ShpCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            // A root that is not a CoordinatorLayout throws a ClassCastException here, after the
            // first two lookups.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.mini_detail_toolbar;
            MaterialToolbar miniDetailToolbar = ViewBindings.findChildViewById(rootView, id);
            if (miniDetailToolbar == null) {
                break missingId;
            }

            id = R.id.mini_details_top_card_layout;
            View miniDetailsTopCardLayout = ViewBindings.findChildViewById(rootView, id);
            if (miniDetailsTopCardLayout == null) {
                break missingId;
            }
            // The nested bind validates the top card's own children and may throw before
            // recycler_view is checked.
            ShpMiniDetailTopCardBinding binding_miniDetailsTopCardLayout = ShpMiniDetailTopCardBinding.bind(miniDetailsTopCardLayout);

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new ShpFragmentMiniDetailBinding((CoordinatorLayout) rootView, appBar, collapsingToolbar,
                    coordinatorLayout, miniDetailToolbar, binding_miniDetailsTopCardLayout, recyclerView);
        }
        // Turns the failed id into a readable resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
