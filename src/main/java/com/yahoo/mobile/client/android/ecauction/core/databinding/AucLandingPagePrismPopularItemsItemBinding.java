/*
 * Binds one popular-item cell: a ConstraintLayout root holding a cover image, current and market
 * price texts, a ranking Tag and a title. bind resolves the five children by id in the order
 * cover, current price, market price, ranking, title, and stops at the first missing one with an
 * exception naming it. Only when all five are found is the root cast and a binding returned.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucLandingPagePrismPopularItemsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView ivCover;

  @NonNull
  public final TextView tvCurrentPrice;

  /**
   * Typed as AppCompatTextView, so the lookup result is cast to that class; a view of another
   * class under tv_market_price throws ClassCastException rather than the missing-id error.
   */
  @NonNull
  public final AppCompatTextView tvMarketPrice;

  /**
   * Likewise, the view under tv_ranking must be a Tag or a subclass, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final Tag tvRanking;

  @NonNull
  public final TextView tvTitle;

  private AucLandingPagePrismPopularItemsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView ivCover, @NonNull TextView tvCurrentPrice,
      @NonNull AppCompatTextView tvMarketPrice, @NonNull Tag tvRanking, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvCurrentPrice = tvCurrentPrice;
    this.tvMarketPrice = tvMarketPrice;
    this.tvRanking = tvRanking;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePrismPopularItemsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePrismPopularItemsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with layout params derived from parent; attachToParent true needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.auc_landing_page_prism_popular_items_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePrismPopularItemsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_cover;
      ECSuperImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_current_price;
      TextView tvCurrentPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPrice == null) {
        break missingId;
      }

      id = R.id.tv_market_price;
      AppCompatTextView tvMarketPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketPrice == null) {
        break missingId;
      }

      // Example: if tv_market_price resolves but tv_ranking does not, id still holds
      // R.id.tv_ranking at the break, and tv_title is never looked up.
      id = R.id.tv_ranking;
      Tag tvRanking = ViewBindings.findChildViewById(rootView, id);
      if (tvRanking == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type surfaces only after every child has been
      // found.
      return new AucLandingPagePrismPopularItemsItemBinding((ConstraintLayout) rootView, ivCover,
          tvCurrentPrice, tvMarketPrice, tvRanking, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
