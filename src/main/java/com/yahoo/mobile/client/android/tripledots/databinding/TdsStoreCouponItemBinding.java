/*
 * Collects typed references to the nine views of the store coupon item layout under its
 * ConstraintLayout root: a background view, an avatar, three product images, and text views for
 * title, description, discount amount and friend-added state. Both inflate overloads funnel into
 * bind, which is also the entry point for a view inflated elsewhere. bind resolves every child by
 * id in a fixed order and either returns a complete binding or throws. No binding ever holds a
 * partly resolved set of views.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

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
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_store_coupon_item layout.
 */
public final class TdsStoreCouponItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so bind places no requirement on the background's concrete class beyond
   * being a View.
   */
  @NonNull
  public final View tdsBgStoreCoupon;

  @NonNull
  public final ImageView tdsStoreCouponAvatar;

  @NonNull
  public final TextView tdsStoreCouponDescription;

  @NonNull
  public final TextView tdsStoreCouponDiscountAmount;

  @NonNull
  public final TextView tdsStoreCouponFriendAdded;

  /**
   * The three product slots are independent fields. bind looks up and checks each one separately,
   * so a layout with fewer than three product images cannot be bound.
   */
  @NonNull
  public final ImageView tdsStoreCouponProduct1;

  @NonNull
  public final ImageView tdsStoreCouponProduct2;

  @NonNull
  public final ImageView tdsStoreCouponProduct3;

  @NonNull
  public final TextView tdsStoreCouponTitle;

  private TdsStoreCouponItemBinding(@NonNull ConstraintLayout rootView, @NonNull View tdsBgStoreCoupon, @NonNull ImageView tdsStoreCouponAvatar, @NonNull TextView tdsStoreCouponDescription, @NonNull TextView tdsStoreCouponDiscountAmount, @NonNull TextView tdsStoreCouponFriendAdded, @NonNull ImageView tdsStoreCouponProduct1, @NonNull ImageView tdsStoreCouponProduct2, @NonNull ImageView tdsStoreCouponProduct3, @NonNull TextView tdsStoreCouponTitle) {
    this.rootView = rootView;
    this.tdsBgStoreCoupon = tdsBgStoreCoupon;
    this.tdsStoreCouponAvatar = tdsStoreCouponAvatar;
    this.tdsStoreCouponDescription = tdsStoreCouponDescription;
    this.tdsStoreCouponDiscountAmount = tdsStoreCouponDiscountAmount;
    this.tdsStoreCouponFriendAdded = tdsStoreCouponFriendAdded;
    this.tdsStoreCouponProduct1 = tdsStoreCouponProduct1;
    this.tdsStoreCouponProduct2 = tdsStoreCouponProduct2;
    this.tdsStoreCouponProduct3 = tdsStoreCouponProduct3;
    this.tdsStoreCouponTitle = tdsStoreCouponTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsStoreCouponItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsStoreCouponItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the coupon root is returned and parent only supplies
    // layout params. addView attaches it when attachToParent is true, which therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tds_store_coupon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsStoreCouponItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the constructor's parameters, and id is updated before each one,
    // so the first missing view decides the error. If, say, product2 and title are both absent,
    // the search stops at product2 and that name is reported.
    missingId: {
      id = R.id.tds_bg_store_coupon;
      View tdsBgStoreCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tdsBgStoreCoupon == null) {
        break missingId;
      }

      id = R.id.tds_store_coupon_avatar;
      ImageView tdsStoreCouponAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsStoreCouponAvatar == null) {
        break missingId;
      }

      id = R.id.tds_store_coupon_description;
      TextView tdsStoreCouponDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsStoreCouponDescription == null) {
        break missingId;
      }

      id = R.id.tds_store_coupon_discount_amount;
      TextView tdsStoreCouponDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (tdsStoreCouponDiscountAmount == null) {
        break missingId;
      }

      id = R.id.tds_store_coupon_friend_added;
      TextView tdsStoreCouponFriendAdded = ViewBindings.findChildViewById(rootView, id);
      if (tdsStoreCouponFriendAdded == null) {
        break missingId;
      }

      id = R.id.tds_store_coupon_product1;
      ImageView tdsStoreCouponProduct1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsStoreCouponProduct1 == null) {
        break missingId;
      }

      id = R.id.tds_store_coupon_product2;
      ImageView tdsStoreCouponProduct2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsStoreCouponProduct2 == null) {
        break missingId;
      }

      id = R.id.tds_store_coupon_product3;
      ImageView tdsStoreCouponProduct3 = ViewBindings.findChildViewById(rootView, id);
      if (tdsStoreCouponProduct3 == null) {
        break missingId;
      }

      id = R.id.tds_store_coupon_title;
      TextView tdsStoreCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsStoreCouponTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; the cast to ConstraintLayout throws
      // ClassCastException if rootView is some other type.
      return new TdsStoreCouponItemBinding((ConstraintLayout) rootView, tdsBgStoreCoupon, tdsStoreCouponAvatar, tdsStoreCouponDescription, tdsStoreCouponDiscountAmount, tdsStoreCouponFriendAdded, tdsStoreCouponProduct1, tdsStoreCouponProduct2, tdsStoreCouponProduct3, tdsStoreCouponTitle);
    }
    // getResourceName turns the int id into its resource name so the exception message names the
    // missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
