/*
 * Binds a LinearLayout-rooted layout holding two EditTexts and an ImageView, exposing each as a
 * field. Both inflate overloads end in bind, which resolves the three ids in the order name,
 * quantity, remove. bind either returns the instance or throws a NullPointerException naming the
 * first id not found. Because the root is only optionally attached, a caller can create several
 * instances and add each root to a container itself.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_lottery_prize_item layout.
 */
public final class TdsViewLotteryPrizeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText tdsEtLotteryPrizeName;

  @NonNull
  public final EditText tdsEtLotteryPrizeQuantity;

  @NonNull
  public final ImageView tdsIvLotteryPrizeRemove;

  private TdsViewLotteryPrizeItemBinding(@NonNull LinearLayout rootView, @NonNull EditText tdsEtLotteryPrizeName, @NonNull EditText tdsEtLotteryPrizeQuantity, @NonNull ImageView tdsIvLotteryPrizeRemove) {
    this.rootView = rootView;
    this.tdsEtLotteryPrizeName = tdsEtLotteryPrizeName;
    this.tdsEtLotteryPrizeQuantity = tdsEtLotteryPrizeQuantity;
    this.tdsIvLotteryPrizeRemove = tdsIvLotteryPrizeRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewLotteryPrizeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewLotteryPrizeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root. Attaching, when requested, is the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_view_lottery_prize_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewLotteryPrizeItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_et_lottery_prize_name;
      EditText tdsEtLotteryPrizeName = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtLotteryPrizeName == null) {
        break missingId;
      }

      id = R.id.tds_et_lottery_prize_quantity;
      EditText tdsEtLotteryPrizeQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtLotteryPrizeQuantity == null) {
        break missingId;
      }

      // Example: if both EditTexts are found but this id is missing, id holds
      // tds_iv_lottery_prize_remove when the block is left, and that name ends the exception
      // message.
      id = R.id.tds_iv_lottery_prize_remove;
      ImageView tdsIvLotteryPrizeRemove = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvLotteryPrizeRemove == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or ClassCastException is thrown.
      return new TdsViewLotteryPrizeItemBinding((LinearLayout) rootView, tdsEtLotteryPrizeName, tdsEtLotteryPrizeQuantity, tdsIvLotteryPrizeRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
