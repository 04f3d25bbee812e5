/*
 * Wraps the views of the sto_fragment_webpage layout so callers reach them through typed fields
 * instead of repeated id lookups. Either inflate overload loads the layout and then hands its root
 * to bind. Bind finds each required child by id, fails fast naming the first one absent, and
 * builds the immutable holder. getRoot then returns the swipe layout for the caller to place in
 * its hierarchy.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;

public final class StoFragmentWebpageBinding implements ViewBinding {
  @NonNull
  private final ECSwipeRefreshLayout rootView;

  /**
   * Holds the ViewStub itself. Once the stub is inflated it leaves the hierarchy, so the inflated
   * progress view must be taken from the stub's inflate call, not from this field.
   */
  @NonNull
  public final ViewStub progressBar;

  @NonNull
  public final ProgressBar progressBarHorizontal;

  /**
   * Same object as rootView, since bind fills it by casting the root.
   */
  @NonNull
  public final ECSwipeRefreshLayout swipeContainer;

  @NonNull
  public final ECWebView webpage;

  private StoFragmentWebpageBinding(@NonNull ECSwipeRefreshLayout rootView,
      @NonNull ViewStub progressBar, @NonNull ProgressBar progressBarHorizontal,
      @NonNull ECSwipeRefreshLayout swipeContainer, @NonNull ECWebView webpage) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarHorizontal = progressBarHorizontal;
    this.swipeContainer = swipeContainer;
    this.webpage = webpage;
  }

  @Override
  @NonNull
  public ECSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentWebpageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentWebpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never attaching lets the inflater build layout params of the parent's
    // type. The attach happens below instead, and it needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.sto_fragment_webpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentWebpageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.progressBar;
      ViewStub progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBar_horizontal;
      ProgressBar progressBarHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHorizontal == null) {
        break missingId;
      }

      // The root is not searched for; it is cast directly, so a root of another type throws
      // ClassCastException here, after the first two lookups have passed.
      ECSwipeRefreshLayout swipeContainer = (ECSwipeRefreshLayout) rootView;

      id = R.id.webpage;
      ECWebView webpage = ViewBindings.findChildViewById(rootView, id);
      if (webpage == null) {
        break missingId;
      }

      return new StoFragmentWebpageBinding((ECSwipeRefreshLayout) rootView, progressBar, progressBarHorizontal, swipeContainer, webpage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
