/*
 * Ties the views of the shp_fragment_main_flagship layout, whose root is a CoordinatorLayout, to
 * typed, final fields. The inflate overloads produce that root and pass it to bind. bind looks up
 * ten descendants in order, turns the included loading-view and header layouts into their own
 * binding objects, and builds the instance through the private constructor. A missing view ends
 * binding with a NullPointerException naming its resource id, so a caller either gets a fully
 * populated binding or none at all.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpChatFab;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView;

/**
 * A view binding class that provides strong type variables to access each View element in the .xml file
 */
public final class ShpFragmentMainFlagshipBinding implements ViewBinding {
    /**
     * Returned by getRoot. mainFlagshipContent points at this same CoordinatorLayout object.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final ShpCollapsingToolbarLayout collapsingToolbar;

    /**
     * Binding of the included loading-view layout. It is built from the included root found under
     * ec_loading_view_layout, not from this layout's root.
     */
    @NonNull
    public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

    @NonNull
    public final ShpChatFab fabChat;

    /**
     * Binding of the included header layout. Its children are reached through this object rather
     * than through fields of this class.
     */
    @NonNull
    public final ShpLayoutFlagshipMainPageHeaderBinding header;

    /**
     * Alias of the root, set by casting rather than by an id lookup. Layout changes that give the
     * root a different class break bind with a ClassCastException.
     */
    @NonNull
    public final CoordinatorLayout mainFlagshipContent;

    @NonNull
    public final NoResultView noResultView;

    /**
     * This is the androidx ViewPager, not ViewPager2. Swapping the widget in the layout needs a
     * matching change to this field's type.
     */
    @NonNull
    public final ViewPager tabViewpager;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Reached only from bind once every required view has been found.
     */
    private ShpFragmentMainFlagshipBinding(@NonNull CoordinatorLayout rootView,
                                           @NonNull AppBarLayout appbar,
                                           @NonNull ShpCollapsingToolbarLayout collapsingToolbar,
                                           @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout,
                                           @NonNull ShpChatFab fabChat,
                                           @NonNull ShpLayoutFlagshipMainPageHeaderBinding header,
                                           @NonNull CoordinatorLayout mainFlagshipContent,
                                           @NonNull NoResultView noResultView,
                                           @NonNull ViewPager tabViewpager,
                                           @NonNull TabLayout tabs,
                                           @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.collapsingToolbar = collapsingToolbar;
        this.ecLoadingViewLayout = ecLoadingViewLayout;
        this.fabChat = fabChat;
        this.header = header;
        this.mainFlagshipContent = mainFlagshipContent;
        this.noResultView = noResultView;
        this.tabViewpager = tabViewpager;
        this.tabs = tabs;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root carries no parent layout params.
     */
    @NonNull
    public static ShpFragmentMainFlagshipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Uses the parent only for layout params during inflation, then adds the root by hand when
     * attachToParent is true. A null parent with attachToParent true fails at addView.
     */
    @NonNull
    public static ShpFragmentMainFlagshipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shp_fragment_main_flagship, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches descendants of rootView in the order appbar, collapsing_toolbar,
     * ec_loading_view_layout, fab_chat, header, no_result_view, tab_viewpager, tabs, toolbar. The
     * first one missing is the one reported.
     */
    @NonNull
    public static ShpFragmentMainFlagshipBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before its lookup, so a break out of this block leaves id
        // holding the missing view's id.
        missingId:
        {
            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            ShpCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.ec_loading_view_layout;
            View ecLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
            if (ecLoadingViewLayout == null) {
                break missingId;
            }
            // Nested bind: a child missing inside the included layout surfaces as that binding's
            // own exception, thrown from here.
            ShpLayoutLoadingViewBinding binding_ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayout);

            id = R.id.fab_chat;
            ShpChatFab fabChat = ViewBindings.findChildViewById(rootView, id);
            if (fabChat == null) {
                break missingId;
            }

            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            ShpLayoutFlagshipMainPageHeaderBinding binding_header = ShpLayoutFlagshipMainPageHeaderBinding.bind(header);

            // The cast happens between lookups. A non-CoordinatorLayout root therefore throws a
            // ClassCastException only if the first five views were found.
            CoordinatorLayout mainFlagshipContent = (CoordinatorLayout) rootView;

            id = R.id.no_result_view;
            NoResultView noResultView = ViewBindings.findChildViewById(rootView, id);
            if (noResultView == null) {
                break missingId;
            }

            id = R.id.tab_viewpager;
            ViewPager tabViewpager = ViewBindings.findChildViewById(rootView, id);
            if (tabViewpager == null) {
                break missingId;
            }

            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ShpFragmentMainFlagshipBinding((CoordinatorLayout) rootView, appbar, collapsingToolbar,
                    binding_ecLoadingViewLayout, fabChat, binding_header, mainFlagshipContent, noResultView,
                    tabViewpager, tabs, toolbar);
        }
        // Builds a readable resource name from the id of the failed step for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
