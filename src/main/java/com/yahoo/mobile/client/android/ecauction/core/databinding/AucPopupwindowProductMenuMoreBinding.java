package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Exposes only the actions container of a FrameLayout popup. Individual entries inside it are not
 * bound here.
 */
public final class AucPopupwindowProductMenuMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actions;

  private AucPopupwindowProductMenuMoreBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actions) {
    this.rootView = rootView;
    this.actions = actions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPopupwindowProductMenuMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucPopupwindowProductMenuMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the layout root. Parent only resolves layout params.
    View root = inflater.inflate(R.layout.auc_popupwindow_product_menu_more, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucPopupwindowProductMenuMoreBinding bind(@NonNull View rootView) {
    int id;
    // With a single required view, a failure always reports actions as the missing id.
    missingId: {
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      // ClassCastException if the root is not a FrameLayout.
      return new AucPopupwindowProductMenuMoreBinding((FrameLayout) rootView, actions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
