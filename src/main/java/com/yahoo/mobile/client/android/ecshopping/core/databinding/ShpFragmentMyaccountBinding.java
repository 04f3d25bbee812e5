/*
 * Binds the my-account layout to typed fields. The layout's FrameLayout root contains an app bar,
 * a collapsing toolbar, a coordinator, a refreshable list, a login button and four included
 * layouts. inflate creates the view tree from R.layout.shp_fragment_myaccount and passes it to
 * bind. bind checks each required child in a fixed order, builds a nested binding for each
 * included layout, and only then constructs the instance. The first absent child stops binding
 * with a NullPointerException naming its resource, so callers can rely on every field being
 * non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

public final class ShpFragmentMyaccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * A FrameLayout found by ID below the root; it is a different view from the root held in
   * rootView and myaccountContainer.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ShpLayoutLoadingViewBinding includeLoadingView;

  /**
   * Nested binding over the included account-info layout; that layout's views are reached through
   * this object's own fields.
   */
  @NonNull
  public final ShpLayoutMyaccountAccountInfoSectionBinding includeMyaccountAccountInfoSection;

  @NonNull
  public final ShpLayoutMyaccountTitleViewBinding includeMyaccountTitleView;

  @NonNull
  public final ShpLayoutNpsEntryBinding includeNpsEntry;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final CoordinatorLayout myaccountCollapsingCoordinator;

  @NonNull
  public final ShpCollapsingToolbarLayout myaccountCollapsingToolbar;

  @NonNull
  public final FrameLayout myaccountContainer;

  @NonNull
  public final ShpRecyclerView recyclerView;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so the only way to get an instance is bind, after every lookup has succeeded.
   */
  private ShpFragmentMyaccountBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FrameLayout frameLayout, @NonNull ShpLayoutLoadingViewBinding includeLoadingView,
      @NonNull ShpLayoutMyaccountAccountInfoSectionBinding includeMyaccountAccountInfoSection,
      @NonNull ShpLayoutMyaccountTitleViewBinding includeMyaccountTitleView,
      @NonNull ShpLayoutNpsEntryBinding includeNpsEntry, @NonNull TextView loginButton,
      @NonNull CoordinatorLayout myaccountCollapsingCoordinator,
      @NonNull ShpCollapsingToolbarLayout myaccountCollapsingToolbar,
      @NonNull FrameLayout myaccountContainer, @NonNull ShpRecyclerView recyclerView,
      @NonNull ShpSwipeRefreshLayout refreshLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.frameLayout = frameLayout;
    this.includeLoadingView = includeLoadingView;
    this.includeMyaccountAccountInfoSection = includeMyaccountAccountInfoSection;
    this.includeMyaccountTitleView = includeMyaccountTitleView;
    this.includeNpsEntry = includeNpsEntry;
    this.loginButton = loginButton;
    this.myaccountCollapsingCoordinator = myaccountCollapsingCoordinator;
    this.myaccountCollapsingToolbar = myaccountCollapsingToolbar;
    this.myaccountContainer = myaccountContainer;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentMyaccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentMyaccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false only to derive layout params; attachment is
    // done by hand so bind gets the inflated root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_myaccount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentMyaccountBinding bind(@NonNull View rootView) {
    // id tracks the lookup under way. For example, if login_button is absent, the break leaves id
    // as R.id.login_button and the exception names that resource.
    int id;
    missingId: {
      id = R.id.appbar;
      // Lookups run in this fixed order, so when several views are absent the exception names the
      // earliest one; appbar is checked first.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.include_loading_view;
      View includeLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (includeLoadingView == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children and can throw its own exception
      // before the remaining lookups here run.
      ShpLayoutLoadingViewBinding binding_includeLoadingView = ShpLayoutLoadingViewBinding.bind(includeLoadingView);

      id = R.id.include_myaccount_account_info_section;
      View includeMyaccountAccountInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (includeMyaccountAccountInfoSection == null) {
        break missingId;
      }
      ShpLayoutMyaccountAccountInfoSectionBinding binding_includeMyaccountAccountInfoSection = ShpLayoutMyaccountAccountInfoSectionBinding.bind(includeMyaccountAccountInfoSection);

      id = R.id.include_myaccount_title_view;
      View includeMyaccountTitleView = ViewBindings.findChildViewById(rootView, id);
      if (includeMyaccountTitleView == null) {
        break missingId;
      }
      ShpLayoutMyaccountTitleViewBinding binding_includeMyaccountTitleView = ShpLayoutMyaccountTitleViewBinding.bind(includeMyaccountTitleView);

      id = R.id.include_nps_entry;
      View includeNpsEntry = ViewBindings.findChildViewById(rootView, id);
      if (includeNpsEntry == null) {
        break missingId;
      }
      ShpLayoutNpsEntryBinding binding_includeNpsEntry = ShpLayoutNpsEntryBinding.bind(includeNpsEntry);

      id = R.id.login_button;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.myaccount_collapsing_coordinator;
      CoordinatorLayout myaccountCollapsingCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (myaccountCollapsingCoordinator == null) {
        break missingId;
      }

      id = R.id.myaccount_collapsing_toolbar;
      ShpCollapsingToolbarLayout myaccountCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myaccountCollapsingToolbar == null) {
        break missingId;
      }

      // The root is the container. It is cast rather than looked up because findChildViewById
      // searches only below the root. The cast throws ClassCastException if the inflated root is
      // not a FrameLayout.
      FrameLayout myaccountContainer = (FrameLayout) rootView;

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

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root appears twice in the constructor call,
      // as rootView and as myaccountContainer.
      return new ShpFragmentMyaccountBinding((FrameLayout) rootView, appbar, frameLayout,
          binding_includeLoadingView, binding_includeMyaccountAccountInfoSection,
          binding_includeMyaccountTitleView, binding_includeNpsEntry, loginButton,
          myaccountCollapsingCoordinator, myaccountCollapsingToolbar, myaccountContainer, recyclerView,
          refreshLayout, toolbar);
    }
    // getResourceName gives the package:id/name form, so the message pinpoints which required
    // child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
