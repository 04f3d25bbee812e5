/*
 * Binds one coupon item card: product image, title, current and market prices, discount text, tag
 * and a coupon-info capsule button, laid out in a ConstraintLayout with three guidelines. inflate
 * creates the tree and calls bind. bind requires all twelve children in a fixed order and stops at
 * the first one missing, naming its id in a NullPointerException. Once bound, every field is final
 * and points into the tree returned by getRoot.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.StrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucLandingPageCmsCouponItemsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton capsuleBtnCouponInfo;

  @NonNull
  public final CardView cardView;

  /**
   * The three guidelines are required just like the visible views, so removing any of them from
   * the layout makes bind throw even though guidelines draw nothing.
   */
  @NonNull
  public final Guideline guidelineMarginBottom;

  @NonNull
  public final Guideline guidelineMarginLeft;

  @NonNull
  public final Guideline guidelineMarginRight;

  @NonNull
  public final ECSuperImageView ivProductImage;

  @NonNull
  public final LinearLayout llDiscountInfoContainer;

  @NonNull
  public final Tag tag;

  @NonNull
  public final TextView tvCouponDiscountDesc;

  @NonNull
  public final TextView tvProductCurrentPrice;

  @NonNull
  public final StrikeoutTextView tvProductMarketPrice;

  @NonNull
  public final TextView tvProductTitle;

  private AucLandingPageCmsCouponItemsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton capsuleBtnCouponInfo, @NonNull CardView cardView,
      @NonNull Guideline guidelineMarginBottom, @NonNull Guideline guidelineMarginLeft,
      @NonNull Guideline guidelineMarginRight, @NonNull ECSuperImageView ivProductImage,
      @NonNull LinearLayout llDiscountInfoContainer, @NonNull Tag tag,
      @NonNull TextView tvCouponDiscountDesc, @NonNull TextView tvProductCurrentPrice,
      @NonNull StrikeoutTextView tvProductMarketPrice, @NonNull TextView tvProductTitle) {
    this.rootView = rootView;
    this.capsuleBtnCouponInfo = capsuleBtnCouponInfo;
    this.cardView = cardView;
    this.guidelineMarginBottom = guidelineMarginBottom;
    this.guidelineMarginLeft = guidelineMarginLeft;
    this.guidelineMarginRight = guidelineMarginRight;
    this.ivProductImage = ivProductImage;
    this.llDiscountInfoContainer = llDiscountInfoContainer;
    this.tag = tag;
    this.tvCouponDiscountDesc = tvCouponDiscountDesc;
    this.tvProductCurrentPrice = tvProductCurrentPrice;
    this.tvProductMarketPrice = tvProductMarketPrice;
    this.tvProductTitle = tvProductTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageCmsCouponItemsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageCmsCouponItemsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching. If attachToParent is true it is added afterwards,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_landing_page_cms_coupon_items_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageCmsCouponItemsItemBinding bind(@NonNull View rootView) {
    int id;
    // The twelve lookups run in field order, from capsule_btn_coupon_info to tv_product_title, and
    // id is set before each search. If, say, the card view and tag are both absent, the card view
    // is reported, because it comes first.
    missingId: {
      id = R.id.capsule_btn_coupon_info;
      CapsuleButton capsuleBtnCouponInfo = ViewBindings.findChildViewById(rootView, id);
      if (capsuleBtnCouponInfo == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.guideline_margin_bottom;
      Guideline guidelineMarginBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginBottom == null) {
        break missingId;
      }

      id = R.id.guideline_margin_left;
      Guideline guidelineMarginLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginLeft == null) {
        break missingId;
      }

      id = R.id.guideline_margin_right;
      Guideline guidelineMarginRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginRight == null) {
        break missingId;
      }

      id = R.id.iv_product_image;
      ECSuperImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      id = R.id.ll_discount_info_container;
      LinearLayout llDiscountInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountInfoContainer == null) {
        break missingId;
      }

      id = R.id.tag;
      Tag tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.tv_coupon_discount_desc;
      TextView tvCouponDiscountDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponDiscountDesc == null) {
        break missingId;
      }

      id = R.id.tv_product_current_price;
      TextView tvProductCurrentPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductCurrentPrice == null) {
        break missingId;
      }

      id = R.id.tv_product_market_price;
      // The lookup is generic, so its result is assigned to StrikeoutTextView. A view with this id
      // of an unrelated type would fail with ClassCastException here, not with the missing-view
      // message.
      StrikeoutTextView tvProductMarketPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductMarketPrice == null) {
        break missingId;
      }

      id = R.id.tv_product_title;
      TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all twelve children were found, so a wrong
      // root type surfaces after the lookups rather than before.
      return new AucLandingPageCmsCouponItemsItemBinding((ConstraintLayout) rootView,
          capsuleBtnCouponInfo, cardView, guidelineMarginBottom, guidelineMarginLeft,
          guidelineMarginRight, ivProductImage, llDiscountInfoContainer, tag, tvCouponDiscountDesc,
          tvProductCurrentPrice, tvProductMarketPrice, tvProductTitle);
    }
    // This is reached only by a break, with id still holding the absent view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
