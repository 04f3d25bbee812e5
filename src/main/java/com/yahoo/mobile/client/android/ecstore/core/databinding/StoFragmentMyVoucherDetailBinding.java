/*
 * Binds the sto_fragment_my_voucher_detail layout: an app bar, a ViewStub for a loading state,
 * tabs and a ViewPager2. The inflate overloads create the layout and pass it to bind. bind
 * requires all four children under a CoordinatorLayout root and throws naming the first missing
 * ID. Callers get typed fields instead of repeated lookups.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentMyVoucherDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  /**
   * Holds the stub object itself. Since the field is final, it keeps pointing at the stub even
   * after the stub is inflated into something else.
   */
  @NonNull
  public final ViewStub loadingView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager;

  private StoFragmentMyVoucherDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ViewStub loadingView, @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.loadingView = loadingView;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentMyVoucherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentMyVoucherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attachment happens through addView, so true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_my_voucher_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentMyVoucherDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.loading_view;
      // Only the stub's presence under the root is checked; its target layout is not inflated by
      // this lookup.
      ViewStub loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.tabs;
      // Lookups run appbar, loading view, tabs, pager, so if several are missing, the earliest in
      // that order is the one reported.
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after every lookup succeeds, so a missing view
      // is reported before any wrong root type is detected.
      return new StoFragmentMyVoucherDetailBinding((CoordinatorLayout) rootView, appbarLayout,
          loadingView, tabs, viewPager);
    }
    // Converts the failed ID to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
