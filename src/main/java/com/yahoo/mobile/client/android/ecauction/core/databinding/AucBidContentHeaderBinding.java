/*
 * Binds the auc_bid_content_header layout: two divider views, a TimerView, a cover image and seven
 * text views under a ConstraintLayout root. inflate creates the tree and calls bind. bind resolves
 * all eleven children by ID in a fixed order and tracks the current ID so that the first missing
 * one is reported. Only then does it build the binding, so every public field is non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.TimerView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucBidContentHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a plain View, so the lookup in bind accepts any view type under this ID.
   */
  @NonNull
  public final View dividerRow1;

  @NonNull
  public final View dividerRow2;

  @NonNull
  public final TimerView etvLeftTime;

  @NonNull
  public final ECSuperImageView ivCoverImg;

  @NonNull
  public final TextView tvAddToSchedule;

  @NonNull
  public final TextView tvBidPreference;

  @NonNull
  public final TextView tvBuyNowPrice;

  @NonNull
  public final TextView tvCurrentPrice;

  @NonNull
  public final TextView tvIncrement;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvTitle;

  /**
   * Twelve parameters: the root, followed by the eleven children in the same order that bind finds
   * them.
   */
  private AucBidContentHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerRow1, @NonNull View dividerRow2, @NonNull TimerView etvLeftTime,
      @NonNull ECSuperImageView ivCoverImg, @NonNull TextView tvAddToSchedule,
      @NonNull TextView tvBidPreference, @NonNull TextView tvBuyNowPrice,
      @NonNull TextView tvCurrentPrice, @NonNull TextView tvIncrement,
      @NonNull TextView tvQuantity, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dividerRow1 = dividerRow1;
    this.dividerRow2 = dividerRow2;
    this.etvLeftTime = etvLeftTime;
    this.ivCoverImg = ivCoverImg;
    this.tvAddToSchedule = tvAddToSchedule;
    this.tvBidPreference = tvBidPreference;
    this.tvBuyNowPrice = tvBuyNowPrice;
    this.tvCurrentPrice = tvCurrentPrice;
    this.tvIncrement = tvIncrement;
    this.tvQuantity = tvQuantity;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucBidContentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores layout params declared on the root element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucBidContentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so the view is added to parent at most once even
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_bid_content_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucBidContentHeaderBinding bind(@NonNull View rootView) {
    // Set before every lookup. For example, if divider_row_1, divider_row_2 and etv_left_time are
    // found but iv_cover_img is missing, the block breaks at the fourth check with id still
    // holding iv_cover_img, which the message then names.
    int id;
    missingId: {
      id = R.id.divider_row_1;
      View dividerRow1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerRow1 == null) {
        break missingId;
      }

      id = R.id.divider_row_2;
      View dividerRow2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerRow2 == null) {
        break missingId;
      }

      // Assigning to a TimerView makes the generic lookup's result type TimerView, so a view of
      // another type under etv_left_time fails here with ClassCastException rather than the
      // missing-view exception.
      id = R.id.etv_left_time;
      TimerView etvLeftTime = ViewBindings.findChildViewById(rootView, id);
      if (etvLeftTime == null) {
        break missingId;
      }

      id = R.id.iv_cover_img;
      ECSuperImageView ivCoverImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverImg == null) {
        break missingId;
      }

      id = R.id.tv_add_to_schedule;
      TextView tvAddToSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvAddToSchedule == null) {
        break missingId;
      }

      id = R.id.tv_bid_preference;
      TextView tvBidPreference = ViewBindings.findChildViewById(rootView, id);
      if (tvBidPreference == null) {
        break missingId;
      }

      id = R.id.tv_buy_now_price;
      TextView tvBuyNowPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyNowPrice == null) {
        break missingId;
      }

      id = R.id.tv_current_price;
      TextView tvCurrentPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPrice == null) {
        break missingId;
      }

      id = R.id.tv_increment;
      TextView tvIncrement = ViewBindings.findChildViewById(rootView, id);
      if (tvIncrement == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only if all eleven lookups returned non-null; the cast assumes the layout root is a
      // ConstraintLayout.
      return new AucBidContentHeaderBinding((ConstraintLayout) rootView, dividerRow1, dividerRow2,
          etvLeftTime, ivCoverImg, tvAddToSchedule, tvBidPreference, tvBuyNowPrice, tvCurrentPrice,
          tvIncrement, tvQuantity, tvTitle);
    }
    // Resolves the stored ID into its resource name, so the NullPointerException message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
