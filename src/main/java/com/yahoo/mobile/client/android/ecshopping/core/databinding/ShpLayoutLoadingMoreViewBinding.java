/*
 * Binds the load-more layout, a FrameLayout root with one loading view inside. bind finds that
 * view by ID and throws with its resource name if it is absent, and both inflate overloads end in
 * bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingView;

public final class ShpLayoutLoadingMoreViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child tracked; the FrameLayout root itself is reached through getRoot.
   */
  @NonNull
  public final ShpLoadingView loadingView;

  private ShpLayoutLoadingMoreViewBinding(@NonNull FrameLayout rootView,
      @NonNull ShpLoadingView loadingView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutLoadingMoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutLoadingMoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens by hand below, never in the inflater, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.shp_layout_loading_more_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutLoadingMoreViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading_view;
      ShpLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after the loading view
      // was already found.
      return new ShpLayoutLoadingMoreViewBinding((FrameLayout) rootView, loadingView);
    }
    // There is only one lookup, so the message always names loading_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
