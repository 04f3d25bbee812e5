/*
 * Holds typed references to the ten child views of the auc_bid_content_header_with_long_number
 * layout, plus its ConstraintLayout root. Callers get an instance only through inflate or bind.
 * inflate builds the view tree from the layout and hands its root to bind. bind looks up each
 * required child by id and either returns a fully populated object or throws. Once built, every
 * field is final and points into the same tree that getRoot returns, so the object keeps no state
 * beyond those references.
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

/**
 * Instances cannot change, and the private constructor leaves bind as the single place that checks
 * the views exist before an object is made.
 */
public final class AucBidContentHeaderWithLongNumberBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind receives it as a plain View and casts it, so the layout's top-level
   * element must be a ConstraintLayout or bind throws ClassCastException after every lookup has
   * succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerRow1;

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
   * Only stores the references, because bind has already checked that each argument is non-null.
   */
  private AucBidContentHeaderWithLongNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerRow1, @NonNull TimerView etvLeftTime, @NonNull ECSuperImageView ivCoverImg,
      @NonNull TextView tvAddToSchedule, @NonNull TextView tvBidPreference,
      @NonNull TextView tvBuyNowPrice, @NonNull TextView tvCurrentPrice,
      @NonNull TextView tvIncrement, @NonNull TextView tvQuantity, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dividerRow1 = dividerRow1;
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
  public static AucBidContentHeaderWithLongNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucBidContentHeaderWithLongNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to it, while false stops it from
    // attaching. Attaching is done below instead, so bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.auc_bid_content_header_with_long_number, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucBidContentHeaderWithLongNumberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so when a break fires, id names the view that failed.
    // For example, if tv_quantity is absent, the first eight lookups succeed, id is
    // R.id.tv_quantity at the break, tv_title is never searched, and the exception names
    // tv_quantity.
    missingId: {
      id = R.id.divider_row_1;
      View dividerRow1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerRow1 == null) {
        break missingId;
      }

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

      // Reached only when all ten lookups have found a view.
      return new AucBidContentHeaderWithLongNumberBinding((ConstraintLayout) rootView, dividerRow1,
          etvLeftTime, ivCoverImg, tvAddToSchedule, tvBidPreference, tvBuyNowPrice, tvCurrentPrice,
          tvIncrement, tvQuantity, tvTitle);
    }
    // Turns the numeric id into its resource name, so the message shows the layout's id rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
