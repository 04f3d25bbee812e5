/*
 * Binds the shipping info list item, a LinearLayout root holding a nested LinearLayout and six
 * TextViews, and exposes each as a final field. Callers get a binding from inflate, which creates
 * the view from its layout and delegates to bind, or they call bind directly on a view they
 * already have. bind resolves all seven children in a fixed order and stops at the first one that
 * is absent, throwing with that view's resource name, so a returned binding never holds a null
 * field. The binding only holds references; it sets no text or visibility itself.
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

public final class AucListitemMyOrderDetailShippingInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout, bound separately from the shipping number TextView; if the view found under
   * this id is not a LinearLayout, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutMyOrderDetailShippingInfoShippingNo;

  @NonNull
  public final TextView tvMyOrderDetailShippingInfoAddress;

  @NonNull
  public final TextView tvMyOrderDetailShippingInfoMobile;

  @NonNull
  public final TextView tvMyOrderDetailShippingInfoPhone;

  @NonNull
  public final TextView tvMyOrderDetailShippingInfoReceiver;

  @NonNull
  public final TextView tvMyOrderDetailShippingInfoShippingNo;

  @NonNull
  public final TextView tvMyOrderDetailShippingInfoType;

  private AucListitemMyOrderDetailShippingInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutMyOrderDetailShippingInfoShippingNo,
      @NonNull TextView tvMyOrderDetailShippingInfoAddress,
      @NonNull TextView tvMyOrderDetailShippingInfoMobile,
      @NonNull TextView tvMyOrderDetailShippingInfoPhone,
      @NonNull TextView tvMyOrderDetailShippingInfoReceiver,
      @NonNull TextView tvMyOrderDetailShippingInfoShippingNo,
      @NonNull TextView tvMyOrderDetailShippingInfoType) {
    this.rootView = rootView;
    this.layoutMyOrderDetailShippingInfoShippingNo = layoutMyOrderDetailShippingInfoShippingNo;
    this.tvMyOrderDetailShippingInfoAddress = tvMyOrderDetailShippingInfoAddress;
    this.tvMyOrderDetailShippingInfoMobile = tvMyOrderDetailShippingInfoMobile;
    this.tvMyOrderDetailShippingInfoPhone = tvMyOrderDetailShippingInfoPhone;
    this.tvMyOrderDetailShippingInfoReceiver = tvMyOrderDetailShippingInfoReceiver;
    this.tvMyOrderDetailShippingInfoShippingNo = tvMyOrderDetailShippingInfoShippingNo;
    this.tvMyOrderDetailShippingInfoType = tvMyOrderDetailShippingInfoType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailShippingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the row has no
    // container layout params until it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailShippingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the item view itself, which bind needs; the parent is
    // used only for layout params, and attaching happens right after.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_shipping_info, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailShippingInfoBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // Seven lookups are checked in declaration order, and a missing view at any step skips the
    // rest. Example: if the layout lacks the phone view, the first three lookups succeed, id is
    // left at the phone id, and receiver, shipping number and type are never searched.
    missingId: {
      id = R.id.layout_my_order_detail_shipping_info_shipping_no;
      LinearLayout layoutMyOrderDetailShippingInfoShippingNo = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyOrderDetailShippingInfoShippingNo == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_shipping_info_address;
      TextView tvMyOrderDetailShippingInfoAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailShippingInfoAddress == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_shipping_info_mobile;
      TextView tvMyOrderDetailShippingInfoMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailShippingInfoMobile == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_shipping_info_phone;
      TextView tvMyOrderDetailShippingInfoPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailShippingInfoPhone == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_shipping_info_receiver;
      TextView tvMyOrderDetailShippingInfoReceiver = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailShippingInfoReceiver == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_shipping_info_shipping_no;
      TextView tvMyOrderDetailShippingInfoShippingNo = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailShippingInfoShippingNo == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_shipping_info_type;
      TextView tvMyOrderDetailShippingInfoType = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailShippingInfoType == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the cast requires the root view to be a
      // LinearLayout.
      return new AucListitemMyOrderDetailShippingInfoBinding((LinearLayout) rootView,
          layoutMyOrderDetailShippingInfoShippingNo, tvMyOrderDetailShippingInfoAddress,
          tvMyOrderDetailShippingInfoMobile, tvMyOrderDetailShippingInfoPhone,
          tvMyOrderDetailShippingInfoReceiver, tvMyOrderDetailShippingInfoShippingNo,
          tvMyOrderDetailShippingInfoType);
    }
    // id still holds the id of the failed lookup, which is turned into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
