/*
 * Wraps a layout with one required TextView in a typed holder. Either inflate overload inflates
 * the resource and hands the root to bind, which looks up that child and throws if it is absent,
 * so a returned binding always has both fields set.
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

public final class AucListitemMyOrderDetailListingHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMyOrderDetailListingDetail;

  private AucListitemMyOrderDetailListingHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMyOrderDetailListingDetail) {
    this.rootView = rootView;
    this.tvMyOrderDetailListingDetail = tvMyOrderDetailListingDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailListingHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailListingHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the result is the layout's own root. It is attached by hand
    // only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_listing_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailListingHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_my_order_detail_listing_detail;
      TextView tvMyOrderDetailListingDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderDetailListingDetail == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so this layout's top-level element must be one. With a
      // single lookup, a failure message can only name tv_my_order_detail_listing_detail.
      return new AucListitemMyOrderDetailListingHeaderBinding((LinearLayout) rootView,
          tvMyOrderDetailListingDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
