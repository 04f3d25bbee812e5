/*
 * Binds the promotion-list layout to typed fields. The layout is a ScrollView root holding coupon
 * and promotion header TextViews and two LinearLayout containers. inflate creates the tree from
 * R.layout.shp_fragment_nsm_promotion_list and passes it to bind. bind looks up five children and
 * throws a NullPointerException naming the first one not found. No nested bindings are built.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentNsmPromotionListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView productItemCouponHeader;

  @NonNull
  public final TextView productItemCouponSubHeader;

  /**
   * Only located here; this binding adds no children to it.
   */
  @NonNull
  public final LinearLayout productItemCouponsContainer;

  @NonNull
  public final TextView productItemPromotionHeader;

  @NonNull
  public final LinearLayout productItemPromotionsContainer;

  /**
   * Private so instances come only from bind once all five lookups have succeeded.
   */
  private ShpFragmentNsmPromotionListBinding(@NonNull ScrollView rootView,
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
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentNsmPromotionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentNsmPromotionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done by hand so bind receives the
    // inflated root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_nsm_promotion_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentNsmPromotionListBinding bind(@NonNull View rootView) {
    // id tracks the lookup under way. For example, a missing product_item_promotion_header leaves
    // id as that resource, and the exception names it.
    int id;
    missingId: {
      // Lookups run in this order, so if several views are absent the header checked first is the
      // one reported.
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

      // The root is cast to ScrollView only here, after all lookups succeed, and the cast throws
      // ClassCastException if the root is some other type.
      return new ShpFragmentNsmPromotionListBinding((ScrollView) rootView,
          productItemCouponHeader, productItemCouponSubHeader, productItemCouponsContainer,
          productItemPromotionHeader, productItemPromotionsContainer);
    }
    // getResourceName gives the package:id/name form, identifying the first required child the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
