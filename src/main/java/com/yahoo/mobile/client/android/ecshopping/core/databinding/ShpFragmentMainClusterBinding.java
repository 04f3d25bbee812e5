/*
 * Ties the views of the shp_fragment_main_cluster layout to typed, final fields so callers can
 * reach them without repeated lookups. Both inflate overloads inflate the layout and pass its root
 * to bind. bind finds each required child by id, wraps the two included sub-layouts in their own
 * binding objects, and hands everything to the private constructor. If a child is missing, binding
 * stops with a NullPointerException that names that id. After a successful bind, every field is
 * set once and never reassigned.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

/**
 * A view binding class that provides strong type variables to access each View element in the .xml file
 */
public final class ShpFragmentMainClusterBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot. The same FrameLayout object is also stored in
     * mainclusterContainer, so the two always refer to one view.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout content;

    /**
     * Holds the binding of the included empty-content layout. Its own bind has already resolved
     * that layout's children when this field is set.
     */
    @NonNull
    public final ShpLayoutEmptyContentBinding emptyContent;

    /**
     * This is the root view itself, not a child found by id; see the cast in bind.
     */
    @NonNull
    public final FrameLayout mainclusterContainer;

    @NonNull
    public final ShpRecyclerView rvClusterGrid;

    @NonNull
    public final ShpRecyclerView rvClusterTabs;

    @NonNull
    public final ShpSwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final ShpToolbarWithSearchBoxBinding toolbarContainer;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so none of the arguments is
     * null.
     */
    private ShpFragmentMainClusterBinding(@NonNull FrameLayout rootView,
                                          @NonNull LinearLayout content,
                                          @NonNull ShpLayoutEmptyContentBinding emptyContent,
                                          @NonNull FrameLayout mainclusterContainer,
                                          @NonNull ShpRecyclerView rvClusterGrid,
                                          @NonNull ShpRecyclerView rvClusterTabs,
                                          @NonNull ShpSwipeRefreshLayout swipeRefreshLayout,
                                          @NonNull ShpToolbarWithSearchBoxBinding toolbarContainer) {
        this.rootView = rootView;
        this.content = content;
        this.emptyContent = emptyContent;
        this.mainclusterContainer = mainclusterContainer;
        this.rvClusterGrid = rvClusterGrid;
        this.rvClusterTabs = rvClusterTabs;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbarContainer = toolbarContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root gets no layout params from a container and is not attached
     * anywhere.
     */
    @NonNull
    public static ShpFragmentMainClusterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and adds the view by hand afterwards. The parent
     * still supplies layout params, and bind always receives the layout's own root rather than the
     * parent. When attachToParent is true, parent must be non-null.
     */
    @NonNull
    public static ShpFragmentMainClusterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shp_fragment_main_cluster, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the children in a fixed order, from content through toolbar_container, and reports
     * only the first one that is missing. A child found with a view class other than its field's
     * type fails with a ClassCastException at the assignment.
     */
    @NonNull
    public static ShpFragmentMainClusterBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before its lookup. When a break leaves this labelled block, id
        // therefore still holds the view that was not found.
        missingId:
        {
            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.empty_content;
            View emptyContent = ViewBindings.findChildViewById(rootView, id);
            if (emptyContent == null) {
                break missingId;
            }
            // The nested bind may throw on its own if the included layout lacks one of its
            // required children.
            ShpLayoutEmptyContentBinding binding_emptyContent = ShpLayoutEmptyContentBinding.bind(emptyContent);

            // No lookup happens here because the root is this container. The cast throws a
            // ClassCastException if the layout's root is not a FrameLayout.
            FrameLayout mainclusterContainer = (FrameLayout) rootView;

            id = R.id.rv_cluster_grid;
            ShpRecyclerView rvClusterGrid = ViewBindings.findChildViewById(rootView, id);
            if (rvClusterGrid == null) {
                break missingId;
            }

            id = R.id.rv_cluster_tabs;
            ShpRecyclerView rvClusterTabs = ViewBindings.findChildViewById(rootView, id);
            if (rvClusterTabs == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_layout;
            ShpSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.toolbar_container;
            View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (toolbarContainer == null) {
                break missingId;
            }
            ShpToolbarWithSearchBoxBinding binding_toolbarContainer = ShpToolbarWithSearchBoxBinding.bind(toolbarContainer);

            return new ShpFragmentMainClusterBinding((FrameLayout) rootView, content, binding_emptyContent,
                    mainclusterContainer, rvClusterGrid, rvClusterTabs, swipeRefreshLayout,
                    binding_toolbarContainer);
        }
        // Converts the numeric id left by the failed step into its full resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
