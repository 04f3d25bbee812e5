/*
 * Binds the sto_activity_product_review_tab layout: a CoordinatorLayout root with an AppBarLayout
 * and CollapsingToolbarLayout, a ScoreBarChartView, a TabLayout and a ViewPager2, a loading view,
 * and two included layouts exposed as nested bindings. inflate creates the tree, and bind resolves
 * the eight children by ID in a fixed order. Each included view is wrapped by its own binding
 * class's bind as soon as it is found. Any absent ID stops the sequence and throws a
 * NullPointerException naming that ID, and the binding is built only after every lookup succeeds.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ScoreBarChartView;
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoActivityProductReviewTabBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * A nested binding built from the view under R.id.empty_view, not that view itself.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final StoHeartBeatingView loadingView;

  @NonNull
  public final ScoreBarChartView ratingDashboardView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * A nested StoToolbarBinding made from the included view under R.id.toolbar.
   */
  @NonNull
  public final StoToolbarBinding toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private StoActivityProductReviewTabBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull StoEmptyContentBinding emptyView, @NonNull StoHeartBeatingView loadingView,
      @NonNull ScoreBarChartView ratingDashboardView, @NonNull TabLayout tabLayout,
      @NonNull StoToolbarBinding toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.ratingDashboardView = ratingDashboardView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityProductReviewTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the caller must attach getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityProductReviewTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root for bind. The parent only
    // supplies LayoutParams, and adding the root happens just after.
    View root = inflater.inflate(R.layout.sto_activity_product_review_tab, parent, false);
    // true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityProductReviewTabBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID of the first view that was not
    // found.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // Typed only as View, because the next step wraps it rather than storing it.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Created mid-sequence, so it exists even when a later lookup such as view_pager fails and
      // bind throws.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.loading_view;
      StoHeartBeatingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rating_dashboard_view;
      ScoreBarChartView ratingDashboardView = ViewBindings.findChildViewById(rootView, id);
      if (ratingDashboardView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // R.id.toolbar is a single constant in the shared R class. Here it finds an included layout,
      // so the view is wrapped in StoToolbarBinding rather than stored directly.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      StoToolbarBinding binding_toolbar = StoToolbarBinding.bind(toolbar);

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; any other type throws ClassCastException.
      return new StoActivityProductReviewTabBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbarLayout, binding_emptyView, loadingView, ratingDashboardView, tabLayout,
          binding_toolbar, viewPager);
    }
    // For example, if every view up to the toolbar exists but view_pager is missing, id is
    // R.id.view_pager and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
