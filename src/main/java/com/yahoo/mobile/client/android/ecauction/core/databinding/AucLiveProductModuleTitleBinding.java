/*
 * Binds a LinearLayout title row to a badge view and a total-count text view. inflate builds the
 * row from its layout resource and delegates to bind. bind requires both children and otherwise
 * throws a NullPointerException naming the first one it could not find.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperBadgeView;

public final class AucLiveProductModuleTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperBadgeView tvNumber;

  @NonNull
  public final TextView tvTotalProduct;

  private AucLiveProductModuleTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperBadgeView tvNumber, @NonNull TextView tvTotalProduct) {
    this.rootView = rootView;
    this.tvNumber = tvNumber;
    this.tvTotalProduct = tvTotalProduct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveProductModuleTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveProductModuleTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_live_product_module_title, parent, false);
    // The row is inflated detached and only added here, so attachToParent true needs a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveProductModuleTitleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run tv_number first, then tv_total_product. If both are missing, only tv_number is
    // named, because the block is left at the first miss.
    missingId: {
      id = R.id.tv_number;
      ECSuperBadgeView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_total_product;
      TextView tvTotalProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalProduct == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout.
      return new AucLiveProductModuleTitleBinding((LinearLayout) rootView, tvNumber, tvTotalProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
