/*
 * Wraps one inflated list-item layout and exposes its root LinearLayout, a button, an inner
 * LinearLayout and a TextView as typed fields. Both inflate overloads lead into bind. bind looks
 * up each child by ID. If all three are found, it builds a fully populated instance through the
 * private constructor; otherwise it throws, naming the first ID it could not find. Callers inflate
 * or bind once, then read the fields directly.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemOrderActionSuccessShowShippingSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOrderSuccessShowShippingSheetPc;

  @NonNull
  public final LinearLayout innerContainer;

  @NonNull
  public final TextView tvOrderSuccessShowShippingSheetNotice;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after every
   * lookup succeeded; each field therefore holds a view that was actually found.
   */
  private AucListitemOrderActionSuccessShowShippingSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOrderSuccessShowShippingSheetPc, @NonNull LinearLayout innerContainer,
      @NonNull TextView tvOrderSuccessShowShippingSheetNotice) {
    this.rootView = rootView;
    this.btnOrderSuccessShowShippingSheetPc = btnOrderSuccessShowShippingSheetPc;
    this.innerContainer = innerContainer;
    this.tvOrderSuccessShowShippingSheetNotice = tvOrderSuccessShowShippingSheetNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderActionSuccessShowShippingSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemOrderActionSuccessShowShippingSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot fixed to false, the inflater returns the new root rather than parent,
    // which is the view bind needs; parent is still passed so the root gets layout parameters
    // suited to it. When attachToParent is true, parent must be non-null, or the addView call
    // below throws a NullPointerException.
    View root = inflater.inflate(R.layout.auc_listitem_order_action_success_show_shipping_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderActionSuccessShowShippingSheetBinding bind(@NonNull View rootView) {
    // On a missing view, id still holds its ID when breaking out to the error below.
    int id;
    missingId: {
      // Lookups run in alphabetical order of ID, so if both
      // btn_order_success_show_shipping_sheet_pc and inner_container are absent, only the button's
      // ID is reported.
      id = R.id.btn_order_success_show_shipping_sheet_pc;
      Button btnOrderSuccessShowShippingSheetPc = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderSuccessShowShippingSheetPc == null) {
        break missingId;
      }

      id = R.id.inner_container;
      LinearLayout innerContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerContainer == null) {
        break missingId;
      }

      id = R.id.tv_order_success_show_shipping_sheet_notice;
      TextView tvOrderSuccessShowShippingSheetNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderSuccessShowShippingSheetNotice == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root class throws
      // ClassCastException here.
      return new AucListitemOrderActionSuccessShowShippingSheetBinding((LinearLayout) rootView,
          btnOrderSuccessShowShippingSheetPc, innerContainer,
          tvOrderSuccessShowShippingSheetNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
