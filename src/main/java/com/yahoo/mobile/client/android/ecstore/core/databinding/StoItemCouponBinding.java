/*
 * Binds the sto_item_coupon layout to typed fields. Its CardView root holds coupon texts, a
 * background view, a status container, an ECCouponProductsLayout and an included store-info block.
 * inflate builds the layout and passes its root to bind. bind looks up each child by id in a fixed
 * order and stops at the first one that is missing, throwing a NullPointerException that names
 * that id. The included block is wrapped in its own StoStoreInfoBinding, so this binding holds a
 * nested binding rather than a raw view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECCouponProductsLayout;

public final class StoItemCouponBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View couponBackground;

  @NonNull
  public final TextView couponDuration;

  @NonNull
  public final TextView couponMoney;

  @NonNull
  public final ECCouponProductsLayout couponProductLayout;

  @NonNull
  public final TextView couponStatus;

  @NonNull
  public final TextView couponStatusAction;

  @NonNull
  public final FrameLayout couponStatusContainer;

  @NonNull
  public final TextView couponTitle;

  /**
   * Nested binding for the included store_info view, built by StoStoreInfoBinding.bind rather than
   * looked up as a single typed view.
   */
  @NonNull
  public final StoStoreInfoBinding storeInfo;

  private StoItemCouponBinding(@NonNull CardView rootView, @NonNull View couponBackground,
      @NonNull TextView couponDuration, @NonNull TextView couponMoney,
      @NonNull ECCouponProductsLayout couponProductLayout, @NonNull TextView couponStatus,
      @NonNull TextView couponStatusAction, @NonNull FrameLayout couponStatusContainer,
      @NonNull TextView couponTitle, @NonNull StoStoreInfoBinding storeInfo) {
    this.rootView = rootView;
    this.couponBackground = couponBackground;
    this.couponDuration = couponDuration;
    this.couponMoney = couponMoney;
    this.couponProductLayout = couponProductLayout;
    this.couponStatus = couponStatus;
    this.couponStatusAction = couponStatusAction;
    this.couponStatusContainer = couponStatusContainer;
    this.couponTitle = couponTitle;
    this.storeInfo = storeInfo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root with no parent layout params, for callers that
    // add the view themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params and attaching is
    // done separately below. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sto_item_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemCouponBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in declaration order, so when several views are missing the error names only
      // the first, e.g. coupon_background before coupon_title.
      id = R.id.coupon_background;
      View couponBackground = ViewBindings.findChildViewById(rootView, id);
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
      ECCouponProductsLayout couponProductLayout = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.store_info;
      // Found as a plain View because its type comes from the included layout; the nested bind
      // below resolves its children.
      View storeInfo = ViewBindings.findChildViewById(rootView, id);
      if (storeInfo == null) {
        break missingId;
      }
      StoStoreInfoBinding binding_storeInfo = StoStoreInfoBinding.bind(storeInfo);

      // The root cast throws ClassCastException if the layout's root is not a CardView.
      return new StoItemCouponBinding((CardView) rootView, couponBackground, couponDuration,
          couponMoney, couponProductLayout, couponStatus, couponStatusAction, couponStatusContainer,
          couponTitle, binding_storeInfo);
    }
    // getResourceName gives the full "package:type/entry" form, so the message reads like "Missing
    // required view with ID: <package>:id/store_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
