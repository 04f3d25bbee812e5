/*
 * Binds the shp_listitem_deals_product_grid layout, whose root is a CardView, to eight typed child
 * views: two ImageViews, a SquareImageView and five TextViews. Both inflate overloads end in bind.
 * bind looks up each child by id in a fixed order and builds the binding through the private
 * constructor only when all eight exist; otherwise a NullPointerException names the first missing
 * id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.SquareImageView;

public final class ShpListitemDealsProductGridBinding implements ViewBinding {
  /**
   * Typed as CardView, so getRoot returns the card itself and bind needs a CardView root.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivDealsTagFastDelv;

  @NonNull
  public final ImageView ivDealsTagMobileOnly;

  @NonNull
  public final SquareImageView ivItem;

  @NonNull
  public final TextView tvDealsTagCoupon;

  @NonNull
  public final TextView tvPriceDiscount;

  @NonNull
  public final TextView tvPromotionText;

  @NonNull
  public final TextView tvSaleQty;

  @NonNull
  public final TextView tvTitle;

  private ShpListitemDealsProductGridBinding(@NonNull CardView rootView,
      @NonNull ImageView ivDealsTagFastDelv, @NonNull ImageView ivDealsTagMobileOnly,
      @NonNull SquareImageView ivItem, @NonNull TextView tvDealsTagCoupon,
      @NonNull TextView tvPriceDiscount, @NonNull TextView tvPromotionText,
      @NonNull TextView tvSaleQty, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDealsTagFastDelv = ivDealsTagFastDelv;
    this.ivDealsTagMobileOnly = ivDealsTagMobileOnly;
    this.ivItem = ivItem;
    this.tvDealsTagCoupon = tvDealsTagCoupon;
    this.tvPriceDiscount = tvPriceDiscount;
    this.tvPromotionText = tvPromotionText;
    this.tvSaleQty = tvSaleQty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsProductGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemDealsProductGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the card rather than parent, so bind receives the
    // expected root. Attachment, when asked for, follows through addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.shp_listitem_deals_product_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemDealsProductGridBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.iv_deals_tag_fast_delv;
      ImageView ivDealsTagFastDelv = ViewBindings.findChildViewById(rootView, id);
      if (ivDealsTagFastDelv == null) {
        break missingId;
      }

      id = R.id.iv_deals_tag_mobile_only;
      ImageView ivDealsTagMobileOnly = ViewBindings.findChildViewById(rootView, id);
      if (ivDealsTagMobileOnly == null) {
        break missingId;
      }

      id = R.id.iv_item;
      // The generic lookup result is cast to SquareImageView on assignment, so a plain ImageView
      // under iv_item fails with ClassCastException instead of the missing-view error.
      SquareImageView ivItem = ViewBindings.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      id = R.id.tv_deals_tag_coupon;
      TextView tvDealsTagCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvDealsTagCoupon == null) {
        break missingId;
      }

      id = R.id.tv_price_discount;
      TextView tvPriceDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceDiscount == null) {
        break missingId;
      }

      id = R.id.tv_promotion_text;
      TextView tvPromotionText = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionText == null) {
        break missingId;
      }

      id = R.id.tv_sale_qty;
      TextView tvSaleQty = ViewBindings.findChildViewById(rootView, id);
      if (tvSaleQty == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The CardView cast runs only after all eight lookups succeed, so a root of the wrong type
      // that still contains every id fails here.
      return new ShpListitemDealsProductGridBinding((CardView) rootView, ivDealsTagFastDelv,
          ivDealsTagMobileOnly, ivItem, tvDealsTagCoupon, tvPriceDiscount, tvPromotionText,
          tvSaleQty, tvTitle);
    }
    // Example: if the first three lookups succeed but tv_deals_tag_coupon is absent, id still
    // holds R.id.tv_deals_tag_coupon, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
