/*
 * Binds the coupon list item layout, whose root is a CardView, to twelve typed child views: text
 * views, frame and linear layouts, a ShpStoreCouponProductsLayout and a ShpDottedLine. inflate
 * builds the tree and delegates to bind, which is the only place lookups happen, so a binding made
 * through either path is equivalent. bind checks the ids in a fixed order and throws a
 * NullPointerException naming the first one missing. Callers therefore never receive a binding
 * with an absent view.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDottedLine;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStoreCouponProductsLayout;

public final class ShpEsstoreListitemCouponBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to CardView, so the layout's root must be one.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout couponBackground;

  @NonNull
  public final TextView couponDuration;

  @NonNull
  public final TextView couponMoney;

  @NonNull
  public final ShpStoreCouponProductsLayout couponProductLayout;

  @NonNull
  public final TextView couponStatus;

  @NonNull
  public final TextView couponStatusAction;

  /**
   * Distinct from couponStatusContainer below: each FrameLayout has its own id and is resolved by
   * its own lookup, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final FrameLayout couponStatusBackground;

  @NonNull
  public final FrameLayout couponStatusContainer;

  @NonNull
  public final TextView couponTitle;

  @NonNull
  public final ShpDottedLine dottedLine;

  @NonNull
  public final TextView promotionTag;

  /**
   * Last lookup in bind. If only this view is missing, every earlier lookup has already succeeded,
   * and the exception names store_info_container.
   */
  @NonNull
  public final FrameLayout storeInfoContainer;

  private ShpEsstoreListitemCouponBinding(@NonNull CardView rootView,
      @NonNull LinearLayout couponBackground, @NonNull TextView couponDuration,
      @NonNull TextView couponMoney, @NonNull ShpStoreCouponProductsLayout couponProductLayout,
      @NonNull TextView couponStatus, @NonNull TextView couponStatusAction,
      @NonNull FrameLayout couponStatusBackground, @NonNull FrameLayout couponStatusContainer,
      @NonNull TextView couponTitle, @NonNull ShpDottedLine dottedLine,
      @NonNull TextView promotionTag, @NonNull FrameLayout storeInfoContainer) {
    this.rootView = rootView;
    this.couponBackground = couponBackground;
    this.couponDuration = couponDuration;
    this.couponMoney = couponMoney;
    this.couponProductLayout = couponProductLayout;
    this.couponStatus = couponStatus;
    this.couponStatusAction = couponStatusAction;
    this.couponStatusBackground = couponStatusBackground;
    this.couponStatusContainer = couponStatusContainer;
    this.couponTitle = couponTitle;
    this.dottedLine = dottedLine;
    this.promotionTag = promotionTag;
    this.storeInfoContainer = storeInfoContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the result is detached, and its root params are not
   * derived from any parent.
   */
  @NonNull
  public static ShpEsstoreListitemCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreListitemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the parent's layout params without adding the view.
    // The explicit addView below is the only way it joins the parent.
    View root = inflater.inflate(R.layout.shp_esstore_listitem_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreListitemCouponBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block takes the place of nested ifs: any failed lookup breaks out with id still
    // set to that lookup, which skips the constructor call.
    missingId: {
      id = R.id.coupon_background;
      LinearLayout couponBackground = ViewBindings.findChildViewById(rootView, id);
      if (couponBackground == null) {
        break missingId;
      }

      id = R.id.coupon_duration;
      TextView couponDuration = ViewBindings.findChildViewById(rootView, id);
      if (couponDuration == null) {
        break missingId;
      }

      id = R.id.coupon_money;
      TextView couponMoney = ViewBindings.findChildViewById(rootView, id);
      if (couponMoney == null) {
        break missingId;
      }

      id = R.id.coupon_product_layout;
      // findChildViewById is generic, so its result is assigned to the custom layout type without
      // a written cast. A view of another class under this id fails with a ClassCastException at
      // this assignment.
      ShpStoreCouponProductsLayout couponProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponProductLayout == null) {
        break missingId;
      }

      id = R.id.coupon_status;
      TextView couponStatus = ViewBindings.findChildViewById(rootView, id);
      if (couponStatus == null) {
        break missingId;
      }

      id = R.id.coupon_status_action;
      TextView couponStatusAction = ViewBindings.findChildViewById(rootView, id);
      if (couponStatusAction == null) {
        break missingId;
      }

      id = R.id.coupon_status_background;
      FrameLayout couponStatusBackground = ViewBindings.findChildViewById(rootView, id);
      if (couponStatusBackground == null) {
        break missingId;
      }

      id = R.id.coupon_status_container;
      FrameLayout couponStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (couponStatusContainer == null) {
        break missingId;
      }

      id = R.id.coupon_title;
      TextView couponTitle = ViewBindings.findChildViewById(rootView, id);
      if (couponTitle == null) {
        break missingId;
      }

      id = R.id.dotted_line;
      ShpDottedLine dottedLine = ViewBindings.findChildViewById(rootView, id);
      if (dottedLine == null) {
        break missingId;
      }

      id = R.id.promotion_tag;
      TextView promotionTag = ViewBindings.findChildViewById(rootView, id);
      if (promotionTag == null) {
        break missingId;
      }

      id = R.id.store_info_container;
      FrameLayout storeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContainer == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views. The root cast to CardView
      // happens here, after those lookups.
      return new ShpEsstoreListitemCouponBinding((CardView) rootView, couponBackground, couponDuration,
          couponMoney, couponProductLayout, couponStatus, couponStatusAction, couponStatusBackground,
          couponStatusContainer, couponTitle, dottedLine, promotionTag, storeInfoContainer);
    }
    // Builds the message from the resource name of whichever id the break left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
