/*
 * Binds an order-detail card laid out as a LinearLayout with three text views: an expiry time, a
 * price and a statement. Callers inflate through either overload or bind an existing view. bind
 * searches the three ids in order and builds the binding only when all are found. Otherwise it
 * throws with the first missing id's resource name.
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

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyOrderDetailYellowCardYapeeAtmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMyOrderDetailYellowCardYapeeAtmExpiredTime;

  @NonNull
  public final TextView tvMyOrderDetailYellowCardYapeeAtmPrice;

  @NonNull
  public final TextView tvMyOrderDetailYellowCardYapeeAtmStatement;

  /**
   * Private, so the only way in is bind, which has checked all three text views for null.
   */
  private AucListitemMyOrderDetailYellowCardYapeeAtmBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMyOrderDetailYellowCardYapeeAtmExpiredTime,
      @NonNull TextView tvMyOrderDetailYellowCardYapeeAtmPrice,
      @NonNull TextView tvMyOrderDetailYellowCardYapeeAtmStatement) {
    this.rootView = rootView;
    this.tvMyOrderDetailYellowCardYapeeAtmExpiredTime = tvMyOrderDetailYellowCardYapeeAtmExpiredTime;
    this.tvMyOrderDetailYellowCardYapeeAtmPrice = tvMyOrderDetailYellowCardYapeeAtmPrice;
    this.tvMyOrderDetailYellowCardYapeeAtmStatement = tvMyOrderDetailYellowCardYapeeAtmStatement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailYellowCardYapeeAtmBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to add the root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailYellowCardYapeeAtmBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation uses the parent only for layout parameters. The manual addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_yellow_card_yapee_atm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailYellowCardYapeeAtmBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Lookups stop at the first absence. For example, if the price view is missing, the
    // expired-time lookup succeeds, id is reassigned to the price id, the null check breaks, and
    // the statement lookup never runs.
    missingId: {
      id = R.id.tv_my_order_detail_yellow_card_yapee_atm_expired_time;
      TextView tvMyOrderDetailYellowCardYapeeAtmExpiredTime = rootView.findViewById(id);
      if (tvMyOrderDetailYellowCardYapeeAtmExpiredTime == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_yellow_card_yapee_atm_price;
      TextView tvMyOrderDetailYellowCardYapeeAtmPrice = rootView.findViewById(id);
      if (tvMyOrderDetailYellowCardYapeeAtmPrice == null) {
        break missingId;
      }

      id = R.id.tv_my_order_detail_yellow_card_yapee_atm_statement;
      TextView tvMyOrderDetailYellowCardYapeeAtmStatement = rootView.findViewById(id);
      if (tvMyOrderDetailYellowCardYapeeAtmStatement == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed. A root of another
      // type throws ClassCastException here.
      return new AucListitemMyOrderDetailYellowCardYapeeAtmBinding((LinearLayout) rootView,
          tvMyOrderDetailYellowCardYapeeAtmExpiredTime, tvMyOrderDetailYellowCardYapeeAtmPrice,
          tvMyOrderDetailYellowCardYapeeAtmStatement);
    }
    // The failing id becomes its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
