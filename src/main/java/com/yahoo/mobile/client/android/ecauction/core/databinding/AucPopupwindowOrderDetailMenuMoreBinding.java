/*
 * Gives typed access to three buttons inside a FrameLayout-rooted popup layout. inflate produces
 * the view tree and passes its root to bind. bind walks three lookups in a fixed order; the first
 * that returns null ends the walk and becomes a NullPointerException naming that id, while success
 * returns a binding holding all three buttons. Instances exist only through bind, since the
 * constructor is private.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucPopupwindowOrderDetailMenuMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnOrderDetailAdvanced;

  @NonNull
  public final Button btnOrderDetailOrderAction;

  @NonNull
  public final Button btnOrderDetailRating;

  private AucPopupwindowOrderDetailMenuMoreBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnOrderDetailAdvanced, @NonNull Button btnOrderDetailOrderAction,
      @NonNull Button btnOrderDetailRating) {
    this.rootView = rootView;
    this.btnOrderDetailAdvanced = btnOrderDetailAdvanced;
    this.btnOrderDetailOrderAction = btnOrderDetailOrderAction;
    this.btnOrderDetailRating = btnOrderDetailRating;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPopupwindowOrderDetailMenuMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attaching; the result is a standalone root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucPopupwindowOrderDetailMenuMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so at most one attach happens, through addView, and only
    // if attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_popupwindow_order_detail_menu_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucPopupwindowOrderDetailMenuMoreBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before each lookup, so at a break it names the view just found missing.
    missingId: {
      id = R.id.btn_order_detail_advanced;
      Button btnOrderDetailAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderDetailAdvanced == null) {
        break missingId;
      }

      id = R.id.btn_order_detail_order_action;
      Button btnOrderDetailOrderAction = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderDetailOrderAction == null) {
        break missingId;
      }

      // Reached only after the advanced and order-action buttons were both found.
      id = R.id.btn_order_detail_rating;
      Button btnOrderDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderDetailRating == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a FrameLayout.
      return new AucPopupwindowOrderDetailMenuMoreBinding((FrameLayout) rootView,
          btnOrderDetailAdvanced, btnOrderDetailOrderAction, btnOrderDetailRating);
    }
    // For example, a root holding only btn_order_detail_advanced fails at the second lookup, so
    // the message names btn_order_detail_order_action and never btn_order_detail_rating.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
