/*
 * Binds the order detail header layout to public final fields: a ConstraintLayout with four
 * TextViews for order status, sub-status, peerEcid and peer name. Callers either inflate the
 * layout through one of the two inflate methods or pass an existing root to bind. bind looks each
 * view up by id in a fixed order and builds the binding only when all four are present; otherwise
 * it throws with the name of the first one missing.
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

public final class AucListitemMyOrderDetailHeaderBinding implements ViewBinding {
  /**
   * The same object getRoot returns; callers that need to add the header to a parent or remove it
   * use this root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView orderSubStatus;

  @NonNull
  public final TextView peerEcid;

  @NonNull
  public final TextView peerName;

  /**
   * Private, so bindings come only from bind, which ensures none of the four views passed in is
   * null.
   */
  private AucListitemMyOrderDetailHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView orderStatus, @NonNull TextView orderSubStatus, @NonNull TextView peerEcid,
      @NonNull TextView peerName) {
    this.rootView = rootView;
    this.orderStatus = orderStatus;
    this.orderSubStatus = orderSubStatus;
    this.peerEcid = peerEcid;
    this.peerName = peerName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): there is no parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the flag is honored by the addView call below instead, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.order_status;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      id = R.id.order_sub_status;
      TextView orderSubStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderSubStatus == null) {
        break missingId;
      }

      id = R.id.peer_ecid;
      TextView peerEcid = ViewBindings.findChildViewById(rootView, id);
      if (peerEcid == null) {
        break missingId;
      }

      id = R.id.peer_name;
      TextView peerName = ViewBindings.findChildViewById(rootView, id);
      if (peerName == null) {
        break missingId;
      }

      // The root's type is not checked before this point; a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new AucListitemMyOrderDetailHeaderBinding((ConstraintLayout) rootView, orderStatus,
          orderSubStatus, peerEcid, peerName);
    }
    // id is overwritten before each lookup, so it names the view whose lookup returned null; for
    // example, it is R.id.peer_ecid when the first two views were found but peer_ecid was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
