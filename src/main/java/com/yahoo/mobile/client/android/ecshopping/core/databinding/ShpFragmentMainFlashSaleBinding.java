/*
 * Ties the views of the shp_fragment_main_flash_sale layout to typed, final fields under a
 * FrameLayout root. Both inflate overloads inflate the layout and give its root to bind. bind
 * resolves fifteen descendants by id in a fixed order, wrapping the included loading-view layout
 * in its own binding. A missing id aborts with a NullPointerException naming that view; otherwise
 * everything goes to the private constructor. Unlike the other main-page bindings, no field here
 * aliases the root, which is reached only through getRoot.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCountDownClock;
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * A view binding class that provides strong type variables to access each View element in the .xml file
 */
public final class ShpFragmentMainFlashSaleBinding implements ViewBinding {
    /**
     * Only reachable through getRoot. No public field refers to the root, so callers must use that
     * method to add the view to a hierarchy.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * An ECSuperImageView from the ecmix library. A layout view of another class under this id
     * fails at the assignment in bind.
     */
    @NonNull
    public final ECSuperImageView activityCustomBackground;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final TextView appbarTitle;

    @NonNull
    public final ImageView background;

    /**
     * A ShpCountDownClock. Its type must match the view declared under the clock id, or bind
     * throws a ClassCastException.
     */
    @NonNull
    public final ShpCountDownClock clock;

    @NonNull
    public final LinearLayout clockContainer;

    @NonNull
    public final TextView clockTitle;

    @NonNull
    public final ShpCollapsingToolbarLayout collapsingToolbar;

    /**
     * Typed as plain View, so any view class under this id satisfies the lookup. Only its absence
     * makes bind fail.
     */
    @NonNull
    public final View edge2edgeStatusbarBackground;

    @NonNull
    public final TabLayout flashSaleTabs;

    /**
     * Binding of the included loading-view layout, built from the view found under
     * include_layout_loading_view.
     */
    @NonNull
    public final ShpLayoutLoadingViewBinding includeLayoutLoadingView;

    @NonNull
    public final ImageView ivChallenge;

    @NonNull
    public final NoResultView noResultView;

    /**
     * This is ViewPager2, not the older ViewPager. Code driving it must use the ViewPager2 adapter
     * and callback APIs.
     */
    @NonNull
    public final ViewPager2 tabViewpager;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Called only by bind with fifteen non-null views plus the root, in the same order as the
     * fields.
     */
    private ShpFragmentMainFlashSaleBinding(@NonNull FrameLayout rootView,
                                            @NonNull ECSuperImageView activityCustomBackground,
                                            @NonNull AppBarLayout appbar,
                                            @NonNull TextView appbarTitle,
                                            @NonNull ImageView background,
                                            @NonNull ShpCountDownClock clock,
                                            @NonNull LinearLayout clockContainer,
                                            @NonNull TextView clockTitle,
                                            @NonNull ShpCollapsingToolbarLayout collapsingToolbar,
                                            @NonNull View edge2edgeStatusbarBackground,
                                            @NonNull TabLayout flashSaleTabs,
                                            @NonNull ShpLayoutLoadingViewBinding includeLayoutLoadingView,
                                            @NonNull ImageView ivChallenge,
                                            @NonNull NoResultView noResultView,
                                            @NonNull ViewPager2 tabViewpager,
                                            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.activityCustomBackground = activityCustomBackground;
        this.appbar = appbar;
        this.appbarTitle = appbarTitle;
        this.background = background;
        this.clock = clock;
        this.clockContainer = clockContainer;
        this.clockTitle = clockTitle;
        this.collapsingToolbar = collapsingToolbar;
        this.edge2edgeStatusbarBackground = edge2edgeStatusbarBackground;
        this.flashSaleTabs = flashSaleTabs;
        this.includeLayoutLoadingView = includeLayoutLoadingView;
        this.ivChallenge = ivChallenge;
        this.noResultView = noResultView;
        this.tabViewpager = tabViewpager;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root has no parent layout params and stays detached.
     */
    @NonNull
    public static ShpFragmentMainFlashSaleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches to the parent directly. The parent only supplies layout params, and
     * addView runs afterwards when attachToParent is true, which requires a non-null parent.
     */
    @NonNull
    public static ShpFragmentMainFlashSaleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.shp_fragment_main_flash_sale, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Walks the ids in order from activity_custom_background to toolbar and stops at the first
     * missing one. A present view with an unexpected class fails with a ClassCastException
     * instead.
     */
    @NonNull
    public static ShpFragmentMainFlashSaleBinding bind(@NonNull View rootView) {
        int id;
        // Each step writes the id before its lookup. On any break, id holds exactly the view that
        // could not be found, which is then used in the message below.
        missingId:
        {
            id = R.id.activity_custom_background;
            ECSuperImageView activityCustomBackground = ViewBindings.findChildViewById(rootView, id);
            if (activityCustomBackground == null) {
                break missingId;
            }

            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.appbar_title;
            TextView appbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (appbarTitle == null) {
                break missingId;
            }

            id = R.id.background;
            ImageView background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.clock;
            ShpCountDownClock clock = ViewBindings.findChildViewById(rootView, id);
            if (clock == null) {
                break missingId;
            }

            id = R.id.clock_container;
            LinearLayout clockContainer = ViewBindings.findChildViewById(rootView, id);
            if (clockContainer == null) {
                break missingId;
            }

            id = R.id.clock_title;
            TextView clockTitle = ViewBindings.findChildViewById(rootView, id);
            if (clockTitle == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            ShpCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            // The id name contains digits. The field name keeps them, so both must stay in step if
            // the layout id is renamed.
            id = R.id.edge2edge_statusbar_background;
            View edge2edgeStatusbarBackground = ViewBindings.findChildViewById(rootView, id);
            if (edge2edgeStatusbarBackground == null) {
                break missingId;
            }

            id = R.id.flash_sale_tabs;
            TabLayout flashSaleTabs = ViewBindings.findChildViewById(rootView, id);
            if (flashSaleTabs == null) {
                break missingId;
            }

            id = R.id.include_layout_loading_view;
            View includeLayoutLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (includeLayoutLoadingView == null) {
                break missingId;
            }
            // The nested bind checks the included layout's own required children and may throw
            // before the remaining lookups here run.
            ShpLayoutLoadingViewBinding binding_includeLayoutLoadingView = ShpLayoutLoadingViewBinding.bind(includeLayoutLoadingView);

            id = R.id.iv_challenge;
            ImageView ivChallenge = ViewBindings.findChildViewById(rootView, id);
            if (ivChallenge == null) {
                break missingId;
            }

            id = R.id.no_result_view;
            NoResultView noResultView = ViewBindings.findChildViewById(rootView, id);
            if (noResultView == null) {
                break missingId;
            }

            id = R.id.tab_viewpager;
            ViewPager2 tabViewpager = ViewBindings.findChildViewById(rootView, id);
            if (tabViewpager == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is cast only now, after all fifteen lookups. A root that is not a
            // FrameLayout throws a ClassCastException only once every child was found.
            return new ShpFragmentMainFlashSaleBinding((FrameLayout) rootView, activityCustomBackground,
                    appbar, appbarTitle, background, clock, clockContainer, clockTitle,
                    collapsingToolbar, edge2edgeStatusbarBackground, flashSaleTabs,
                    binding_includeLayoutLoadingView, ivChallenge, noResultView, tabViewpager, toolbar);
        }
        // Resolves the failed id to its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
