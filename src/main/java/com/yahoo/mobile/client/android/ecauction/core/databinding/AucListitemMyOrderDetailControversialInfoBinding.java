/*
 * Binds an order-detail item made of a LinearLayout root and a single status TextView. Inflation
 * produces a detached root, attaches it only on request, and then binds it. bind either finds the
 * text view or throws naming its id.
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

public final class AucListitemMyOrderDetailControversialInfoBinding implements ViewBinding {
  /**
   * Kept as LinearLayout so getRoot hands callers the concrete type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMyOrderDetailArgumentInfoStatus;

  private AucListitemMyOrderDetailControversialInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMyOrderDetailArgumentInfoStatus) {
    this.rootView = rootView;
    this.tvMyOrderDetailArgumentInfoStatus = tvMyOrderDetailArgumentInfoStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailControversialInfoBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailControversialInfoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. attachToParent true requires a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_controversial_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailControversialInfoBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id.
    int id;
    // With one view there is a single exit from the block. id is still set first so the message
    // below can name it.
    missingId: {
      id = R.id.tv_my_order_detail_argument_info_status;
      TextView tvMyOrderDetailArgumentInfoStatus = rootView.findViewById(id);
      if (tvMyOrderDetailArgumentInfoStatus == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the status view
      // has been found.
      return new AucListitemMyOrderDetailControversialInfoBinding((LinearLayout) rootView,
          tvMyOrderDetailArgumentInfoStatus);
    }
    // For example, if the status view is absent, the message ends with the
    // package:id/tv_my_order_detail_argument_info_status resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
