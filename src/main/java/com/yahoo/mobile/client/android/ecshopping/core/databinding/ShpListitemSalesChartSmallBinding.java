/*
 * Gives typed access to the views of the small sales-chart list item through final fields. It
 * looks up the same ten ids, in the same order, as the large sales-chart binding, but it expects
 * MaterialTextView at the promotion tag, price, promotion text and title ids. Callers can inflate
 * through either inflate method, both ending in bind, or call bind on an existing root. bind
 * builds the object only when all ten views are found; otherwise it throws naming the first
 * missing id.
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

import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton;

public final class ShpListitemSalesChartSmallBinding implements ViewBinding {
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
  public final MaterialTextView ivTagPromotionActivity;

  @NonNull
  public final ShpStrikeoutTextView tvOriginalPrice;

  @NonNull
  public final MaterialTextView tvPrice;

  @NonNull
  public final MaterialTextView tvPromotionText;

  @NonNull
  public final TextView tvRanking;

  @NonNull
  public final MaterialTextView tvTitle;

  /**
   * Private, so instances come only from bind, and only after each view has been found.
   */
  private ShpListitemSalesChartSmallBinding(@NonNull ConstraintLayout rootView,
      @NonNull MNCLikeButton btnAddToWishList, @NonNull View btnAddToWishListMask,
      @NonNull ECSuperImageView ivItem, @NonNull ImageView ivTagFastDelivery,
      @NonNull MaterialTextView ivTagPromotionActivity,
      @NonNull ShpStrikeoutTextView tvOriginalPrice, @NonNull MaterialTextView tvPrice,
      @NonNull MaterialTextView tvPromotionText, @NonNull TextView tvRanking,
      @NonNull MaterialTextView tvTitle) {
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
  public static ShpListitemSalesChartSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root stays unattached and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemSalesChartSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only feeds layout params to the inflater. Attaching happens through addView below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.shp_listitem_sales_chart_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemSalesChartSmallBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that, after a break, it names the first view not
    // found. Example: if every view up to tv_price is found but tv_promotion_text is not, id
    // equals R.id.tv_promotion_text when the block is left.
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
      // The result is assigned to a MaterialTextView. A view at this id of another type therefore
      // fails with ClassCastException, not with the missing-view exception; the same holds for
      // tv_price, tv_promotion_text and tv_title.
      MaterialTextView ivTagPromotionActivity = ViewBindings.findChildViewById(rootView, id);
      if (ivTagPromotionActivity == null) {
        break missingId;
      }

      id = R.id.tv_original_price;
      ShpStrikeoutTextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_price;
      MaterialTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_promotion_text;
      MaterialTextView tvPromotionText = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionText == null) {
        break missingId;
      }

      id = R.id.tv_ranking;
      TextView tvRanking = ViewBindings.findChildViewById(rootView, id);
      if (tvRanking == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only once all ten lookups have returned non-null.
      return new ShpListitemSalesChartSmallBinding((ConstraintLayout) rootView, btnAddToWishList,
          btnAddToWishListMask, ivItem, ivTagFastDelivery, ivTagPromotionActivity, tvOriginalPrice,
          tvPrice, tvPromotionText, tvRanking, tvTitle);
    }
    // Converts the numeric id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
