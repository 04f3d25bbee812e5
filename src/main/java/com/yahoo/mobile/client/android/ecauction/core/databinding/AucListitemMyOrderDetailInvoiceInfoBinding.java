/*
 * Binds the invoice info list item, a LinearLayout root with three TextViews, and exposes them as
 * final fields. inflate builds the view from its layout resource and hands it to bind. bind finds
 * all three children and, if any is absent, throws with that view's resource name, so a returned
 * binding always has every field set.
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

public final class AucListitemMyOrderDetailInvoiceInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMyOrderDetailInvoiceInfoAddress;

  @NonNull
  public final TextView tvMyOrderDetailInvoiceInfoBusinessNumber;

  @NonNull
  public final TextView tvMyOrderDetailInvoiceInfoTitle;

  private AucListitemMyOrderDetailInvoiceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMyOrderDetailInvoiceInfoAddress,
      @NonNull TextView tvMyOrderDetailInvoiceInfoBusinessNumber,
      @NonNull TextView tvMyOrderDetailInvoiceInfoTitle) {
    this.rootView = rootView;
    this.tvMyOrderDetailInvoiceInfoAddress = tvMyOrderDetailInvoiceInfoAddress;
    this.tvMyOrderDetailInvoiceInfoBusinessNumber = tvMyOrderDetailInvoiceInfoBusinessNumber;
    this.tvMyOrderDetailInvoiceInfoTitle = tvMyOrderDetailInvoiceInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailInvoiceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a detached view, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailInvoiceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so the returned root is always
    // the item itself; a given parent still shapes its layout params.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_invoice_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailInvoiceInfoBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a missing view can be reported by name.
    int id;
    // Each lookup overwrites id before searching, so after a break id names exactly the view that
    // was not found; with address and business number present but title missing, the exception
    // reports the title id.
    missingId: {
      id = R.id.tv_my_order_detail_invoice_info_address;
      TextView tvMyOrderDetailInvoiceInfoAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailInvoiceInfoAddress == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_invoice_info_business_number;
      TextView tvMyOrderDetailInvoiceInfoBusinessNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailInvoiceInfoBusinessNumber == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_invoice_info_title;
      TextView tvMyOrderDetailInvoiceInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailInvoiceInfoTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type fails
      // here with ClassCastException.
      return new AucListitemMyOrderDetailInvoiceInfoBinding((LinearLayout) rootView,
          tvMyOrderDetailInvoiceInfoAddress, tvMyOrderDetailInvoiceInfoBusinessNumber,
          tvMyOrderDetailInvoiceInfoTitle);
    }
    // Reached only through a break, so id is the missing view's id, and getResourceName turns it
    // into the readable package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
