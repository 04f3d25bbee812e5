/*
 * Binds the views of the auc_fragment_order_action_main layout to typed fields so callers reach
 * them without their own lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind casts the root to LinearLayout, then finds four child views by id in a fixed
 * order. It builds the instance, or throws naming the first id it could not find. The instance
 * only holds the references, and getRoot returns the same LinearLayout that base holds.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentOrderActionMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView and getRoot.
   */
  @NonNull
  public final LinearLayout base;

  @NonNull
  public final FrameLayout fragmentContainerOrderAction;

  @NonNull
  public final ImageView ivOrderActionCancel;

  @NonNull
  public final LinearLayout layoutOrderActionHeader;

  @NonNull
  public final TextView tvOrderActionTitle;

  private AucFragmentOrderActionMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout base,
      @NonNull FrameLayout fragmentContainerOrderAction, @NonNull ImageView ivOrderActionCancel,
      @NonNull LinearLayout layoutOrderActionHeader, @NonNull TextView tvOrderActionTitle) {
    this.rootView = rootView;
    this.base = base;
    this.fragmentContainerOrderAction = fragmentContainerOrderAction;
    this.ivOrderActionCancel = ivOrderActionCancel;
    this.layoutOrderActionHeader = layoutOrderActionHeader;
    this.tvOrderActionTitle = tvOrderActionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentOrderActionMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentOrderActionMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; attaching is left to
    // the next step so it happens once, and only on request.
    View root = inflater.inflate(R.layout.auc_fragment_order_action_main, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentOrderActionMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than a missing-id error.
      LinearLayout base = (LinearLayout) rootView;

      id = R.id.fragment_container_order_action;
      // findChildViewById searches the views beneath rootView, so an id carried by the root itself
      // would not match.
      FrameLayout fragmentContainerOrderAction = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerOrderAction == null) {
        break missingId;
      }

      id = R.id.iv_order_action_cancel;
      ImageView ivOrderActionCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderActionCancel == null) {
        break missingId;
      }

      id = R.id.layout_order_action_header;
      LinearLayout layoutOrderActionHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionHeader == null) {
        break missingId;
      }

      id = R.id.tv_order_action_title;
      TextView tvOrderActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionTitle == null) {
        break missingId;
      }

      return new AucFragmentOrderActionMainBinding((LinearLayout) rootView, base,
          fragmentContainerOrderAction, ivOrderActionCancel, layoutOrderActionHeader,
          tvOrderActionTitle);
    }
    // Reached only through a break, so id holds the lookup that failed; e.g. with
    // iv_order_action_cancel absent, the container lookup passes, id is then set to the cancel id,
    // and the message gives its full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
