/*
 * Gives typed access to the views of the large sales-chart list item through final fields on an
 * object that never changes after construction. Callers can inflate the layout through either
 * inflate method, since both finish in bind, or they can pass an already inflated root straight to
 * bind. bind looks up ten required child ids in a fixed order. It builds the object only when
 * every one is found; otherwise it throws a NullPointerException naming the first id that was
 * missing.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton;

public final class ShpListitemSalesChartLargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MNCLikeButton btnAddToWishList;

  @NonNull
  public final View btnAddToWishListMask;

  @NonNull
  public final ECSuperImageView ivItem;

  @NonNull
  public final ImageView ivTagFastDelivery;

  @NonNull
  public final TextView ivTagPromotionActivity;

  @NonNull
  public final ShpStrikeoutTextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPromotionText;

  @NonNull
  public final TextView tvRanking;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind, which passes only views it has already checked to
   * be non-null.
   */
  private ShpListitemSalesChartLargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MNCLikeButton btnAddToWishList, @NonNull View btnAddToWishListMask,
      @NonNull ECSuperImageView ivItem, @NonNull ImageView ivTagFastDelivery,
      @NonNull TextView ivTagPromotionActivity, @NonNull ShpStrikeoutTextView tvOriginalPrice,
      @NonNull TextView tvPrice, @NonNull TextView tvPromotionText, @NonNull TextView tvRanking,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAddToWishList = btnAddToWishList;
    this.btnAddToWishListMask = btnAddToWishListMask;
    this.ivItem = ivItem;
    this.ivTagFastDelivery = ivTagFastDelivery;
    this.ivTagPromotionActivity = ivTagPromotionActivity;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
    this.tvPromotionText = tvPromotionText;
    this.tvRanking = tvRanking;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemSalesChartLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent the root gets no layout params from a
    // container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemSalesChartLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's layout params. attachToRoot is
    // forced to false and attaching is done by addView below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.shp_listitem_sales_chart_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches the inflated root rather than parent, so lookups stay within this item's own
    // views.
    return bind(root);
  }

  @NonNull
  public static ShpListitemSalesChartLargeBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still holds the first id that
    // was not found. Example: if btn_add_to_wish_list is found but btn_add_to_wish_list_mask is
    // not, the break comes with id equal to R.id.btn_add_to_wish_list_mask, and that name goes
    // into the message.
    int id;
    missingId: {
      id = R.id.btn_add_to_wish_list;
      MNCLikeButton btnAddToWishList = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToWishList == null) {
        break missingId;
      }

      id = R.id.btn_add_to_wish_list_mask;
      View btnAddToWishListMask = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToWishListMask == null) {
        break missingId;
      }

      id = R.id.iv_item;
      ECSuperImageView ivItem = ViewBindings.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      id = R.id.iv_tag_fast_delivery;
      ImageView ivTagFastDelivery = ViewBindings.findChildViewById(rootView, id);
      if (ivTagFastDelivery == null) {
        break missingId;
      }

      id = R.id.iv_tag_promotion_activity;
      TextView ivTagPromotionActivity = ViewBindings.findChildViewById(rootView, id);
      if (ivTagPromotionActivity == null) {
        break missingId;
      }

      id = R.id.tv_original_price;
      ShpStrikeoutTextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_promotion_text;
      TextView tvPromotionText = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionText == null) {
        break missingId;
      }

      id = R.id.tv_ranking;
      TextView tvRanking = ViewBindings.findChildViewById(rootView, id);
      if (tvRanking == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null, which meets every @NonNull parameter
      // of the constructor.
      return new ShpListitemSalesChartLargeBinding((ConstraintLayout) rootView, btnAddToWishList,
          btnAddToWishListMask, ivItem, ivTagFastDelivery, ivTagPromotionActivity, tvOriginalPrice,
          tvPrice, tvPromotionText, tvRanking, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
