/*
 * Wraps the views of the shp_fragment_webpage layout in one object, so callers reach the web view,
 * swipe-refresh container, horizontal progress bar and two included layouts through typed fields
 * instead of repeated id lookups. Both inflate overloads create the view tree and hand it to bind.
 * bind looks up each required child in a fixed order and builds the instance only when all five
 * are present. The root must be a FitsSystemWindowsFrameLayout, because bind casts it to that
 * type.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.FitsSystemWindowsFrameLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;
import com.yahoo.mobile.client.android.ecshopping.webview.ShpWebView;

public final class ShpFragmentWebpageBinding implements ViewBinding {
  @NonNull
  private final FitsSystemWindowsFrameLayout rootView;

  /**
   * This field holds the binding of an included layout rather than a plain view, so that layout's
   * own children are reached through its fields.
   */
  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  @NonNull
  public final ShpLayoutEmptyContentBinding includeNoResultView;

  @NonNull
  public final ProgressBar progressBarHorizontal;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  @NonNull
  public final ShpWebView webpage;

  private ShpFragmentWebpageBinding(@NonNull FitsSystemWindowsFrameLayout rootView,
      @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout,
      @NonNull ShpLayoutEmptyContentBinding includeNoResultView,
      @NonNull ProgressBar progressBarHorizontal, @NonNull ShpSwipeRefreshLayout refreshLayout,
      @NonNull ShpWebView webpage) {
    this.rootView = rootView;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
    this.includeNoResultView = includeNoResultView;
    this.progressBarHorizontal = progressBarHorizontal;
    this.refreshLayout = refreshLayout;
    this.webpage = webpage;
  }

  @Override
  @NonNull
  public FitsSystemWindowsFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentWebpageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentWebpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build matching layout params. Attaching is
    // done separately below, so the inflater itself never attaches the root. When attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.shp_fragment_webpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentWebpageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each lookup below leaves this block at the first missing view and skips the rest. For
    // example, if refresh_layout is absent, id still holds R.id.refresh_layout and the exception
    // below names it, even though the earlier views were found.
    missingId: {
      id = R.id.ec_loading_view_layout;
      View ecLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayout == null) {
        break missingId;
      }
      // Binding the included layout checks that layout's own required children, and it can throw
      // before the later lookups run.
      ShpLayoutLoadingViewBinding binding_ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayout);

      id = R.id.include_no_result_view;
      View includeNoResultView = ViewBindings.findChildViewById(rootView, id);
      if (includeNoResultView == null) {
        break missingId;
      }
      ShpLayoutEmptyContentBinding binding_includeNoResultView = ShpLayoutEmptyContentBinding.bind(includeNoResultView);

      id = R.id.progressBar_horizontal;
      ProgressBar progressBarHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHorizontal == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.webpage;
      ShpWebView webpage = ViewBindings.findChildViewById(rootView, id);
      if (webpage == null) {
        break missingId;
      }

      return new ShpFragmentWebpageBinding((FitsSystemWindowsFrameLayout) rootView,
          binding_ecLoadingViewLayout, binding_includeNoResultView, progressBarHorizontal,
          refreshLayout, webpage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
