/*
 * Binds the auc_listitem_order_action_success_first_card layout: a LinearLayout root containing a
 * Button and a nested LinearLayout. The two inflate methods inflate the layout and delegate to
 * bind. bind finds both children by id and throws NullPointerException naming the first absent
 * one; otherwise it builds the binding through the private constructor.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemOrderActionSuccessFirstCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOrderSuccessFirstCardShowShippingSheet;

  /**
   * A second LinearLayout inside the root, distinct from rootView; bind finds it by its own id.
   */
  @NonNull
  public final LinearLayout layoutOrderSuccessFirstCardYellowCard;

  private AucListitemOrderActionSuccessFirstCardBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOrderSuccessFirstCardShowShippingSheet,
      @NonNull LinearLayout layoutOrderSuccessFirstCardYellowCard) {
    this.rootView = rootView;
    this.btnOrderSuccessFirstCardShowShippingSheet = btnOrderSuccessFirstCardShowShippingSheet;
    this.layoutOrderSuccessFirstCardYellowCard = layoutOrderSuccessFirstCardYellowCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderActionSuccessFirstCardBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Overload with no parent and no attaching, so the caller must add getRoot() to a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemOrderActionSuccessFirstCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not parent, because attachToRoot is false; attaching is done
    // separately so that bind always receives the root.
    View root = inflater.inflate(R.layout.auc_listitem_order_action_success_first_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderActionSuccessFirstCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      // The Button is looked up first, so if both views are absent the exception names
      // btn_order_success_first_card_show_shipping_sheet.
      id = R.id.btn_order_success_first_card_show_shipping_sheet;
      Button btnOrderSuccessFirstCardShowShippingSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderSuccessFirstCardShowShippingSheet == null) {
        break missingId;
      }

      id = R.id.layout_order_success_first_card_yellow_card;
      LinearLayout layoutOrderSuccessFirstCardYellowCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderSuccessFirstCardYellowCard == null) {
        break missingId;
      }

      return new AucListitemOrderActionSuccessFirstCardBinding((LinearLayout) rootView,
          btnOrderSuccessFirstCardShowShippingSheet, layoutOrderSuccessFirstCardYellowCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
