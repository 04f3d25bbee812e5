/*
 * Binds the auc_listitem_order_action_header layout, whose LinearLayout root holds a Spinner and a
 * header TextView. Instances come only from bind, which the inflate methods also call after
 * inflating, so a returned binding always has both views present.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemOrderActionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spinnerOrderActionCarrier;

  @NonNull
  public final TextView tvOrderActionListingHeader;

  private AucListitemOrderActionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner spinnerOrderActionCarrier, @NonNull TextView tvOrderActionListingHeader) {
    this.rootView = rootView;
    this.spinnerOrderActionCarrier = spinnerOrderActionCarrier;
    this.tvOrderActionListingHeader = tvOrderActionListingHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderActionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the root gets no LayoutParams from
    // its layout_ attributes and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemOrderActionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the return value stays the layout root. When attachToParent is true,
    // parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.auc_listitem_order_action_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderActionHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.spinner_order_action_carrier;
      Spinner spinnerOrderActionCarrier = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOrderActionCarrier == null) {
        break missingId;
      }

      id = R.id.tv_order_action_listing_header;
      TextView tvOrderActionListingHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionListingHeader == null) {
        break missingId;
      }

      return new AucListitemOrderActionHeaderBinding((LinearLayout) rootView,
          spinnerOrderActionCarrier, tvOrderActionListingHeader);
    }
    // getResourceName gives the package:type/entry form, so a missing header yields a message
    // ending in id/tv_order_action_listing_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
