/*
 * Gives typed access to a coupon list row: a ConstraintLayout root holding an angled label view
 * and three text views for description, discount and expiry date. Both inflate methods funnel into
 * bind, which callers can also use on a view already inflated from this layout. bind looks up the
 * four children in order and calls the private constructor only when all of them exist; otherwise
 * it throws naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.AngledLabelView;

/**
 * A view binding class that takes a view and provides typed access to all the views which contain the ID in the given layout.
 */
public final class ShpListitemProductitemCouponsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AngledLabelView productItemCouponBestDiscountLabel;

  @NonNull
  public final TextView productItemCouponDescription;

  @NonNull
  public final TextView productItemCouponDiscount;

  @NonNull
  public final TextView productItemCouponExpiredDate;

  /**
   * Private; bind is its only caller, and bind passes it only non-null views.
   */
  private ShpListitemProductitemCouponsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AngledLabelView productItemCouponBestDiscountLabel,
      @NonNull TextView productItemCouponDescription, @NonNull TextView productItemCouponDiscount,
      @NonNull TextView productItemCouponExpiredDate) {
    this.rootView = rootView;
    this.productItemCouponBestDiscountLabel = productItemCouponBestDiscountLabel;
    this.productItemCouponDescription = productItemCouponDescription;
    this.productItemCouponDiscount = productItemCouponDiscount;
    this.productItemCouponExpiredDate = productItemCouponExpiredDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemCouponsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root receives no layout params from a container, so the caller sets or
    // attaches them later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemCouponsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so parent only shapes the layout params;
    // attaching is done by hand below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_coupons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemCouponsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break carries the first missing id out of the block;
    // the search order is label, description, discount, expiry date.
    missingId: {
      id = R.id.product_item_coupon_best_discount_label;
      // The lookup result is cast to AngledLabelView; a view of another type under this id would
      // fail at that cast.
      AngledLabelView productItemCouponBestDiscountLabel = ViewBindings.findChildViewById(rootView, id);
      if (productItemCouponBestDiscountLabel == null) {
        break missingId;
      }

      id = R.id.product_item_coupon_description;
      TextView productItemCouponDescription = ViewBindings.findChildViewById(rootView, id);
      if (productItemCouponDescription == null) {
        break missingId;
      }

      id = R.id.product_item_coupon_discount;
      TextView productItemCouponDiscount = ViewBindings.findChildViewById(rootView, id);
      if (productItemCouponDiscount == null) {
        break missingId;
      }

      id = R.id.product_item_coupon_expired_date;
      TextView productItemCouponExpiredDate = ViewBindings.findChildViewById(rootView, id);
      if (productItemCouponExpiredDate == null) {
        break missingId;
      }

      // Only reached after all four lookups succeed; the cast expects this layout's root to be a
      // ConstraintLayout.
      return new ShpListitemProductitemCouponsBinding((ConstraintLayout) rootView,
          productItemCouponBestDiscountLabel, productItemCouponDescription,
          productItemCouponDiscount, productItemCouponExpiredDate);
    }
    // If the expiry date view is missing, for instance, the message ends with a name such as
    // <package>:id/product_item_coupon_expired_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
