/*
 * Gives typed access to the views of the auc_fragment_webpage layout. Both inflate overloads
 * inflate the layout and hand its root to bind, which callers may also call directly on a root
 * they already hold. bind checks every required child and builds nested bindings for the
 * empty-content and loading sub-layouts. Only then does it call the private constructor, so a
 * returned instance has every field set. The root must be a ConstraintLayout; webpageContainer and
 * getRoot() return that same root object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

public final class AucFragmentWebpageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AucEmptyContentBinding noResultView;

  @NonNull
  public final ProgressBar progressBarWebview;

  @NonNull
  public final FrameLayout rlWebpageContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ECWebView webpage;

  @NonNull
  public final ConstraintLayout webpageContainer;

  @NonNull
  public final AucLoadingDefaultBinding webpageLoader;

  private AucFragmentWebpageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AucEmptyContentBinding noResultView, @NonNull ProgressBar progressBarWebview,
      @NonNull FrameLayout rlWebpageContainer, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ECWebView webpage, @NonNull ConstraintLayout webpageContainer,
      @NonNull AucLoadingDefaultBinding webpageLoader) {
    this.rootView = rootView;
    this.noResultView = noResultView;
    this.progressBarWebview = progressBarWebview;
    this.rlWebpageContainer = rlWebpageContainer;
    this.swipeRefresh = swipeRefresh;
    this.webpage = webpage;
    this.webpageContainer = webpageContainer;
    this.webpageLoader = webpageLoader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentWebpageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentWebpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root is returned rather than parent; parent, when
    // given, only supplies layout params, and attaching is done below.
    View root = inflater.inflate(R.layout.auc_fragment_webpage, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentWebpageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.no_result_view;
      View noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }
      // A child missing inside the nested layout throws from AucEmptyContentBinding.bind here,
      // before any of the remaining outer ids are checked.
      AucEmptyContentBinding binding_noResultView = AucEmptyContentBinding.bind(noResultView);

      id = R.id.progress_bar_webview;
      ProgressBar progressBarWebview = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWebview == null) {
        break missingId;
      }

      id = R.id.rl_webpage_container;
      FrameLayout rlWebpageContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlWebpageContainer == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.webpage;
      ECWebView webpage = ViewBindings.findChildViewById(rootView, id);
      if (webpage == null) {
        break missingId;
      }

      // No lookup here: webpageContainer is the root itself, so this cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout webpageContainer = (ConstraintLayout) rootView;

      id = R.id.webpage_loader;
      View webpageLoader = ViewBindings.findChildViewById(rootView, id);
      if (webpageLoader == null) {
        break missingId;
      }
      AucLoadingDefaultBinding binding_webpageLoader = AucLoadingDefaultBinding.bind(webpageLoader);

      return new AucFragmentWebpageBinding((ConstraintLayout) rootView, binding_noResultView,
          progressBarWebview, rlWebpageContainer, swipeRefresh, webpage, webpageContainer,
          binding_webpageLoader);
    }
    // id still holds the last id tried; for example, if swipe_refresh is absent, the break leaves
    // id at R.id.swipe_refresh and the message names it in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
