/*
 * Binds a list item whose root is a LinearLayout holding three TextViews, with ids named for a
 * header payable price, a price and a shipping number. inflate creates the view from its layout
 * resource and passes it to bind. bind looks up the three children in order and returns a binding
 * only if all are present; otherwise it throws with the missing view's resource name. So every
 * public field of a returned binding is non-null, and a layout that drops one of these ids fails
 * at bind time, not when the field is used.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyOrderDetailShippingInfoCodShippingHighlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMyOrderDetailShippingInfoCvsHeaderPayablePrice;

  @NonNull
  public final TextView tvMyOrderDetailShippingInfoCvsHeaderPrice;

  @NonNull
  public final TextView tvMyOrderDetailShippingInfoCvsHeaderShippingNo;

  private AucListitemMyOrderDetailShippingInfoCodShippingHighlightBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView tvMyOrderDetailShippingInfoCvsHeaderPayablePrice,
      @NonNull TextView tvMyOrderDetailShippingInfoCvsHeaderPrice,
      @NonNull TextView tvMyOrderDetailShippingInfoCvsHeaderShippingNo) {
    this.rootView = rootView;
    this.tvMyOrderDetailShippingInfoCvsHeaderPayablePrice = tvMyOrderDetailShippingInfoCvsHeaderPayablePrice;
    this.tvMyOrderDetailShippingInfoCvsHeaderPrice = tvMyOrderDetailShippingInfoCvsHeaderPrice;
    this.tvMyOrderDetailShippingInfoCvsHeaderShippingNo = tvMyOrderDetailShippingInfoCvsHeaderShippingNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailShippingInfoCodShippingHighlightBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the view is detached and has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailShippingInfoCodShippingHighlightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the item view rather than the parent; attaching,
    // if asked for, follows as a separate step.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_shipping_info_cod_shipping_highlight, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because attachToParent true with a null parent makes this
      // call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailShippingInfoCodShippingHighlightBinding bind(
      @NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // The order of lookups decides which id is reported: if the payable price view exists but the
    // price view does not, id is left at the price id, the break skips the shipping number lookup,
    // and the message names the price view.
    missingId: {
      id = R.id.tv_my_order_detail_shipping_info_cvs_header_payable_price;
      TextView tvMyOrderDetailShippingInfoCvsHeaderPayablePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailShippingInfoCvsHeaderPayablePrice == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_shipping_info_cvs_header_price;
      TextView tvMyOrderDetailShippingInfoCvsHeaderPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailShippingInfoCvsHeaderPrice == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_shipping_info_cvs_header_shipping_no;
      TextView tvMyOrderDetailShippingInfoCvsHeaderShippingNo = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailShippingInfoCvsHeaderShippingNo == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all three
      // children were found.
      return new AucListitemMyOrderDetailShippingInfoCodShippingHighlightBinding((LinearLayout) rootView,
          tvMyOrderDetailShippingInfoCvsHeaderPayablePrice,
          tvMyOrderDetailShippingInfoCvsHeaderPrice,
          tvMyOrderDetailShippingInfoCvsHeaderShippingNo);
    }
    // Runs only after a break, so id is the missing view's id; getResourceName gives a readable
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
