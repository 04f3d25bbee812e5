/*
 * Binds the broadcast-panel blocker layout, a ConstraintLayout root holding two TextViews, so
 * callers reach those views through typed final fields. Both inflate variants inflate the layout
 * and hand the root to bind. bind looks up the button-text view first and the description view
 * second. It throws a NullPointerException that names the first ID it cannot find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucBroadcastPanelBlockerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvBroadcastPanelBlockerBtn;

  @NonNull
  public final TextView tvBroadcastPanelBlockerDesc;

  private AucBroadcastPanelBlockerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvBroadcastPanelBlockerBtn,
      @NonNull TextView tvBroadcastPanelBlockerDesc) {
    this.rootView = rootView;
    this.tvBroadcastPanelBlockerBtn = tvBroadcastPanelBlockerBtn;
    this.tvBroadcastPanelBlockerDesc = tvBroadcastPanelBlockerDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucBroadcastPanelBlockerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucBroadcastPanelBlockerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Attaching happens below and requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_broadcast_panel_blocker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucBroadcastPanelBlockerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so the code after the block can name whichever view was
    // absent.
    missingId: {
      id = R.id.tv_broadcast_panel_blocker_btn;
      TextView tvBroadcastPanelBlockerBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBroadcastPanelBlockerBtn == null) {
        break missingId;
      }

      id = R.id.tv_broadcast_panel_blocker_desc;
      TextView tvBroadcastPanelBlockerDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBroadcastPanelBlockerDesc == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new AucBroadcastPanelBlockerBinding((ConstraintLayout) rootView,
          tvBroadcastPanelBlockerBtn, tvBroadcastPanelBlockerDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
