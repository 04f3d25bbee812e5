/*
 * Binds the store-evaluation layout, a LinearLayout with four required TextViews for out-of-stock
 * rate, rating, reply time and shipping time, to typed fields. The inflate overloads load the
 * layout and pass its root to bind. bind looks up each child by id in a fixed order and constructs
 * the binding only when all four are found. Otherwise it throws a NullPointerException carrying
 * the resource name of the first missing id.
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

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoStoreEvaluationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView storeOutOfStockRate;

  @NonNull
  public final TextView storeRating;

  @NonNull
  public final TextView storeReplyTime;

  @NonNull
  public final TextView storeShippingTime;

  private StoStoreEvaluationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView storeOutOfStockRate, @NonNull TextView storeRating,
      @NonNull TextView storeReplyTime, @NonNull TextView storeShippingTime) {
    this.rootView = rootView;
    this.storeOutOfStockRate = storeOutOfStockRate;
    this.storeRating = storeRating;
    this.storeReplyTime = storeReplyTime;
    this.storeShippingTime = storeShippingTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoStoreEvaluationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoStoreEvaluationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; attachToParent true adds the view afterwards
    // and needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_store_evaluation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoStoreEvaluationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the order out-of-stock rate, rating, reply time, shipping time, so an error
      // always names the earliest missing one in that sequence.
      id = R.id.store_out_of_stock_rate;
      TextView storeOutOfStockRate = rootView.findViewById(id);
      if (storeOutOfStockRate == null) {
        break missingId;
      }

      id = R.id.store_rating;
      TextView storeRating = rootView.findViewById(id);
      if (storeRating == null) {
        break missingId;
      }

      id = R.id.store_reply_time;
      TextView storeReplyTime = rootView.findViewById(id);
      if (storeReplyTime == null) {
        break missingId;
      }

      id = R.id.store_shipping_time;
      TextView storeShippingTime = rootView.findViewById(id);
      if (storeShippingTime == null) {
        break missingId;
      }

      // All four view arguments are TextViews, so swapping two would still compile but bind a
      // field to the wrong view; order must match the constructor parameters. The cast needs a
      // LinearLayout root, or it throws ClassCastException.
      return new StoStoreEvaluationBinding((LinearLayout) rootView, storeOutOfStockRate,
          storeRating, storeReplyTime, storeShippingTime);
    }
    // Example: if store_rating and store_shipping_time are both missing, the block is left at
    // store_rating, so id holds that id and only its name reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
