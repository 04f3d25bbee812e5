/*
 * Binds the sto_item_order_info layout, a LinearLayout holding views for an order's buy time,
 * order ID, store icon and store name. bind looks up buy_time, order_id, store_icon and store_name
 * in that order. All four must be present, or a NullPointerException names the first one missing,
 * and the root must be a LinearLayout. inflate creates the tree first, attaching it to the parent
 * only on request, and then calls bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemOrderInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buyTime;

  @NonNull
  public final TextView orderId;

  @NonNull
  public final ECSuperImageView storeIcon;

  @NonNull
  public final TextView storeName;

  private StoItemOrderInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView buyTime,
      @NonNull TextView orderId, @NonNull ECSuperImageView storeIcon,
      @NonNull TextView storeName) {
    this.rootView = rootView;
    this.buyTime = buyTime;
    this.orderId = orderId;
    this.storeIcon = storeIcon;
    this.storeName = storeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemOrderInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. A true attachToParent adds the root afterwards and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_order_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemOrderInfoBinding bind(@NonNull View rootView) {
    // On a missing child view, break out and report the last looked-up ID.
    int id;
    // Lookups run in field order. For example, if both order_id and store_name are missing, id
    // stops at order_id and only that name is reported.
    missingId: {
      id = R.id.buy_time;
      TextView buyTime = ViewBindings.findChildViewById(rootView, id);
      if (buyTime == null) {
        break missingId;
      }

      id = R.id.order_id;
      TextView orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }

      id = R.id.store_icon;
      // The typed assignment means a view with ID store_icon that is not an ECSuperImageView
      // throws ClassCastException here, not the missing-view exception.
      ECSuperImageView storeIcon = ViewBindings.findChildViewById(rootView, id);
      if (storeIcon == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      // This is reached only when all four views were found. The cast requires the root to be a
      // LinearLayout.
      return new StoItemOrderInfoBinding((LinearLayout) rootView, buyTime, orderId, storeIcon,
          storeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
