/*
 * Binds the loading layout, whose FrameLayout root is also exposed as the container, to the
 * loading view inside it. bind casts the root, looks up the loading view by ID and throws with
 * that ID's resource name if it is missing.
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

public final class ShpLayoutLoadingViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final ShpLoadingView loadingView;

  private ShpLayoutLoadingViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadingContainer, @NonNull ShpLoadingView loadingView) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs layout params; addView below attaches, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_layout_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutLoadingViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before the lookup, so a root that is not a FrameLayout throws
      // ClassCastException before the loading view is checked.
      FrameLayout loadingContainer = (FrameLayout) rootView;

      id = R.id.loading_view;
      ShpLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new ShpLayoutLoadingViewBinding((FrameLayout) rootView, loadingContainer, loadingView);
    }
    // With a single lookup, reaching here means loading_view was not found, and the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
