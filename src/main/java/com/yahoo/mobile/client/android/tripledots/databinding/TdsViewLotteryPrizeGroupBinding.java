/*
 * Binds a layout that is inflated directly into a caller-supplied parent, so the parent itself
 * serves as the root and receives the layout's views. inflate adds the views and then runs bind on
 * the parent, which finds a LinearLayout and a TextView by id among them. This binding offers no
 * parentless inflate.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_lottery_prize_group layout.
 */
public final class TdsViewLotteryPrizeGroupBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout tdsLlLotteryPrizeItems;

  @NonNull
  public final TextView tdsTvLotteryPrizeAdd;

  private TdsViewLotteryPrizeGroupBinding(@NonNull View rootView, @NonNull LinearLayout tdsLlLotteryPrizeItems, @NonNull TextView tdsTvLotteryPrizeAdd) {
    this.rootView = rootView;
    this.tdsLlLotteryPrizeItems = tdsLlLotteryPrizeItems;
    this.tdsTvLotteryPrizeAdd = tdsTvLotteryPrizeAdd;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewLotteryPrizeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before any inflation, with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches to parent, so the layout's views become children of parent and
    // getRoot later returns parent.
    inflater.inflate(R.layout.tds_view_lottery_prize_group, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewLotteryPrizeGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_ll_lottery_prize_items;
      LinearLayout tdsLlLotteryPrizeItems = ViewBindings.findChildViewById(rootView, id);
      if (tdsLlLotteryPrizeItems == null) {
        break missingId;
      }

      id = R.id.tds_tv_lottery_prize_add;
      TextView tdsTvLotteryPrizeAdd = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvLotteryPrizeAdd == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View type works as the root here.
      return new TdsViewLotteryPrizeGroupBinding(rootView, tdsLlLotteryPrizeItems, tdsTvLotteryPrizeAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
