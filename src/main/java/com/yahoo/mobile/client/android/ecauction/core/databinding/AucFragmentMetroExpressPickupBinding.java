/*
 * Binds the metro express pickup layout to typed references: a LinearLayout root with a header
 * LinearLayout, a cancel ImageView and a FrameLayout container. bind checks the three children in
 * order and throws with the first one absent. Both inflate overloads end in bind.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMetroExpressPickupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flWebviewContainer;

  /**
   * A separate LinearLayout found below the root, not the root itself; the lookup searches only
   * the root's descendants.
   */
  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView ivCancel;

  private AucFragmentMetroExpressPickupBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flWebviewContainer, @NonNull LinearLayout header,
      @NonNull ImageView ivCancel) {
    this.rootView = rootView;
    this.flWebviewContainer = flWebviewContainer;
    this.header = header;
    this.ivCancel = ivCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMetroExpressPickupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMetroExpressPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the LinearLayout root, whether or not it
    // is added to parent below.
    View root = inflater.inflate(R.layout.auc_fragment_metro_express_pickup, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMetroExpressPickupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fl_webview_container;
      FrameLayout flWebviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWebviewContainer == null) {
        break missingId;
      }

      id = R.id.header;
      // Checked after fl_webview_container, so if both were absent the message would name
      // fl_webview_container.
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other type fails with ClassCastException after
      // all three children are found.
      return new AucFragmentMetroExpressPickupBinding((LinearLayout) rootView, flWebviewContainer,
          header, ivCancel);
    }
    // Converts the id to its resource name for the message, so a missing cancel icon reports the
    // name of R.id.iv_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
