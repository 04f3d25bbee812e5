/*
 * Gives typed access to the views of shp_fragment_promotion_products, whose root is a
 * ConstraintLayout. The eleven public fields cover an app bar, a collapsing toolbar, a toolbar, a
 * URLImageView banner, a CoordinatorLayout, a ShpRecyclerView, an ECSwipeRefreshLayout, a footer
 * FrameLayout, a MaterialButton, a RemovableSpecChooserView and a plain View. inflate builds the
 * view tree and hands it to bind. bind resolves all eleven ids below the root and either returns a
 * binding whose fields are all set or throws naming the first id it could not find. Nothing is
 * cached between calls, so each inflate or bind call yields a new instance.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ECSwipeRefreshLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.RemovableSpecChooserView;

public final class ShpFragmentPromotionProductsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Unlike the eleven public views, it is not looked up by id but is
   * the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout footer;

  @NonNull
  public final MaterialButton notifyMeBtn;

  @NonNull
  public final AppBarLayout promotionAppBar;

  @NonNull
  public final URLImageView promotionBanner;

  @NonNull
  public final ShpCollapsingToolbarLayout promotionCollapsingToolbar;

  @NonNull
  public final CoordinatorLayout promotionCoordinator;

  @NonNull
  public final MaterialToolbar promotionToolbar;

  @NonNull
  public final ShpRecyclerView recyclerView;

  @NonNull
  public final RemovableSpecChooserView removeSpecChooserView;

  @NonNull
  public final View removeSpecChooserViewDimBg;

  @NonNull
  public final ECSwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private: instances come only from bind, which passes the root and every view after all eleven
   * lookups succeed, so none of the fields can be null.
   */
  private ShpFragmentPromotionProductsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout footer, @NonNull MaterialButton notifyMeBtn,
      @NonNull AppBarLayout promotionAppBar, @NonNull URLImageView promotionBanner,
      @NonNull ShpCollapsingToolbarLayout promotionCollapsingToolbar,
      @NonNull CoordinatorLayout promotionCoordinator, @NonNull MaterialToolbar promotionToolbar,
      @NonNull ShpRecyclerView recyclerView,
      @NonNull RemovableSpecChooserView removeSpecChooserView,
      @NonNull View removeSpecChooserViewDimBg,
      @NonNull ECSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.footer = footer;
    this.notifyMeBtn = notifyMeBtn;
    this.promotionAppBar = promotionAppBar;
    this.promotionBanner = promotionBanner;
    this.promotionCollapsingToolbar = promotionCollapsingToolbar;
    this.promotionCoordinator = promotionCoordinator;
    this.promotionToolbar = promotionToolbar;
    this.recyclerView = recyclerView;
    this.removeSpecChooserView = removeSpecChooserView;
    this.removeSpecChooserViewDimBg = removeSpecChooserViewDimBg;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentPromotionProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentPromotionProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and adding the view afterwards means the returned root is
    // always the inflated layout itself rather than the parent. Attaching needs a non-null parent,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.shp_fragment_promotion_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentPromotionProductsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one shared exit for every failed lookup. A break skips the
    // constructor call and falls through to the throw, with id still holding the id that failed.
    missingId: {
      id = R.id.footer;
      FrameLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.notify_me_btn;
      MaterialButton notifyMeBtn = ViewBindings.findChildViewById(rootView, id);
      if (notifyMeBtn == null) {
        break missingId;
      }

      id = R.id.promotion_app_bar;
      AppBarLayout promotionAppBar = ViewBindings.findChildViewById(rootView, id);
      if (promotionAppBar == null) {
        break missingId;
      }

      id = R.id.promotion_banner;
      URLImageView promotionBanner = ViewBindings.findChildViewById(rootView, id);
      if (promotionBanner == null) {
        break missingId;
      }

      id = R.id.promotion_collapsing_toolbar;
      ShpCollapsingToolbarLayout promotionCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (promotionCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.promotion_coordinator;
      CoordinatorLayout promotionCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (promotionCoordinator == null) {
        break missingId;
      }

      id = R.id.promotion_toolbar;
      MaterialToolbar promotionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (promotionToolbar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      ShpRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.remove_spec_chooser_view;
      RemovableSpecChooserView removeSpecChooserView = ViewBindings.findChildViewById(rootView, id);
      if (removeSpecChooserView == null) {
        break missingId;
      }

      id = R.id.remove_spec_chooser_view_dim_bg;
      // The declared type is View, so this lookup fails only when the id is absent, whatever the
      // found view's class is.
      View removeSpecChooserViewDimBg = ViewBindings.findChildViewById(rootView, id);
      if (removeSpecChooserViewDimBg == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      ECSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given a view that is not a
      // ConstraintLayout, even after all children were found.
      return new ShpFragmentPromotionProductsBinding((ConstraintLayout) rootView, footer,
          notifyMeBtn, promotionAppBar, promotionBanner, promotionCollapsingToolbar,
          promotionCoordinator, promotionToolbar, recyclerView, removeSpecChooserView,
          removeSpecChooserViewDimBg, swipeRefreshLayout);
    }
    // Example: if the layout lacks promotion_toolbar, the six lookups before it succeed, the break
    // happens with id set to R.id.promotion_toolbar, and the message ends in that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
