/*
 * Binds the product-item promotions layout: an ObservableScrollView root holding coupon header and
 * sub-header texts, a coupons container, a promotion header and a promotions container. Both
 * inflate overloads end in bind, which checks the five children in field order. If all five exist,
 * bind returns a binding exposing them; the first missing child stops binding with an exception
 * naming its id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ObservableScrollView;

public final class ShpFragmentEcproductitemPromotionsBinding implements ViewBinding {
  @NonNull
  private final ObservableScrollView rootView;

  @NonNull
  public final TextView productItemCouponHeader;

  @NonNull
  public final TextView productItemCouponSubHeader;

  @NonNull
  public final LinearLayout productItemCouponsContainer;

  @NonNull
  public final TextView productItemPromotionHeader;

  @NonNull
  public final LinearLayout productItemPromotionsContainer;

  private ShpFragmentEcproductitemPromotionsBinding(@NonNull ObservableScrollView rootView,
      @NonNull TextView productItemCouponHeader, @NonNull TextView productItemCouponSubHeader,
      @NonNull LinearLayout productItemCouponsContainer,
      @NonNull TextView productItemPromotionHeader,
      @NonNull LinearLayout productItemPromotionsContainer) {
    this.rootView = rootView;
    this.productItemCouponHeader = productItemCouponHeader;
    this.productItemCouponSubHeader = productItemCouponSubHeader;
    this.productItemCouponsContainer = productItemCouponsContainer;
    this.productItemPromotionHeader = productItemPromotionHeader;
    this.productItemPromotionsContainer = productItemPromotionsContainer;
  }

  @Override
  @NonNull
  public ObservableScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentEcproductitemPromotionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is left detached for
    // the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentEcproductitemPromotionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; attaching happens in addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_fragment_ecproductitem_promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentEcproductitemPromotionsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first failure: if only the promotion header and promotions container
    // were absent, the first three lookups succeed, the fourth breaks with id set to
    // R.id.product_item_promotion_header, and only that name reaches the message.
    missingId: {
      id = R.id.product_item_coupon_header;
      TextView productItemCouponHeader = ViewBindings.findChildViewById(rootView, id);
      if (productItemCouponHeader == null) {
        break missingId;
      }

      id = R.id.product_item_coupon_sub_header;
      TextView productItemCouponSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (productItemCouponSubHeader == null) {
        break missingId;
      }

      id = R.id.product_item_coupons_container;
      // The generic lookup casts to the declared type, so a view with this id that is not a
      // LinearLayout fails with a ClassCastException rather than the missing-view error.
      LinearLayout productItemCouponsContainer = ViewBindings.findChildViewById(rootView, id);
      if (productItemCouponsContainer == null) {
        break missingId;
      }

      id = R.id.product_item_promotion_header;
      TextView productItemPromotionHeader = ViewBindings.findChildViewById(rootView, id);
      if (productItemPromotionHeader == null) {
        break missingId;
      }

      id = R.id.product_item_promotions_container;
      LinearLayout productItemPromotionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (productItemPromotionsContainer == null) {
        break missingId;
      }

      // The root must be an ObservableScrollView for this cast to succeed.
      return new ShpFragmentEcproductitemPromotionsBinding((ObservableScrollView) rootView,
          productItemCouponHeader, productItemCouponSubHeader, productItemCouponsContainer,
          productItemPromotionHeader, productItemPromotionsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
