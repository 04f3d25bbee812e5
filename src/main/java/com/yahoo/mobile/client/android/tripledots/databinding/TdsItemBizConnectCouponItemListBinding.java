/*
 * Binds one coupon list item made of two plain Views, two ImageViews and four TextViews under a
 * ConstraintLayout root. Both inflate overloads inflate the item layout and call bind, which runs
 * eight checked lookups in a fixed order and returns a binding only when all succeed. The fields
 * are final and public, so holders read them directly without further lookups.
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
 * Binds the tds_item_biz_connect_coupon_item_list layout.
 */
public final class TdsItemBizConnectCouponItemListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so a view of any class with this ID in the layout satisfies the lookup.
   * Callers get only View methods unless they cast.
   */
  @NonNull
  public final View tdsCouponImageMask;

  /**
   * Also a plain View. findChildViewById is generic, and its result is cast to the declared local
   * type, so a layout view of an incompatible class would fail there with ClassCastException.
   */
  @NonNull
  public final View tdsCouponSeparator;

  @NonNull
  public final ImageView tdsIvCouponAvatar;

  @NonNull
  public final ImageView tdsIvCouponImage;

  @NonNull
  public final TextView tdsTvCouponEntityTitle;

  @NonNull
  public final TextView tdsTvCouponExpireTime;

  @NonNull
  public final TextView tdsTvCouponStatus;

  @NonNull
  public final TextView tdsTvCouponTitle;

  /**
   * The eight view parameters follow the root in alphabetical order of field name, and bind passes
   * them in that same order.
   */
  private TdsItemBizConnectCouponItemListBinding(@NonNull ConstraintLayout rootView, @NonNull View tdsCouponImageMask, @NonNull View tdsCouponSeparator, @NonNull ImageView tdsIvCouponAvatar, @NonNull ImageView tdsIvCouponImage, @NonNull TextView tdsTvCouponEntityTitle, @NonNull TextView tdsTvCouponExpireTime, @NonNull TextView tdsTvCouponStatus, @NonNull TextView tdsTvCouponTitle) {
    this.rootView = rootView;
    this.tdsCouponImageMask = tdsCouponImageMask;
    this.tdsCouponSeparator = tdsCouponSeparator;
    this.tdsIvCouponAvatar = tdsIvCouponAvatar;
    this.tdsIvCouponImage = tdsIvCouponImage;
    this.tdsTvCouponEntityTitle = tdsTvCouponEntityTitle;
    this.tdsTvCouponExpireTime = tdsTvCouponExpireTime;
    this.tdsTvCouponStatus = tdsTvCouponStatus;
    this.tdsTvCouponTitle = tdsTvCouponTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemBizConnectCouponItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the returned view is the item root. attachToParent true
   * then adds it to the parent, which must be non-null.
   */
  @NonNull
  public static TdsItemBizConnectCouponItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_item_biz_connect_coupon_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemBizConnectCouponItemListBinding bind(@NonNull View rootView) {
    // On any failed lookup, id names the missing view. A layout missing both the status and the
    // title reports only the status, which is checked earlier.
    int id;
    missingId: {
      id = R.id.tds_coupon_image_mask;
      View tdsCouponImageMask = ViewBindings.findChildViewById(rootView, id);
      if (tdsCouponImageMask == null) {
        break missingId;
      }

      id = R.id.tds_coupon_separator;
      View tdsCouponSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tdsCouponSeparator == null) {
        break missingId;
      }

      id = R.id.tds_iv_coupon_avatar;
      ImageView tdsIvCouponAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvCouponAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_coupon_image;
      ImageView tdsIvCouponImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvCouponImage == null) {
        break missingId;
      }

      id = R.id.tds_tv_coupon_entity_title;
      TextView tdsTvCouponEntityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCouponEntityTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_coupon_expire_time;
      TextView tdsTvCouponExpireTime = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCouponExpireTime == null) {
        break missingId;
      }

      id = R.id.tds_tv_coupon_status;
      TextView tdsTvCouponStatus = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCouponStatus == null) {
        break missingId;
      }

      id = R.id.tds_tv_coupon_title;
      TextView tdsTvCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCouponTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their views.
      return new TdsItemBizConnectCouponItemListBinding((ConstraintLayout) rootView, tdsCouponImageMask, tdsCouponSeparator, tdsIvCouponAvatar, tdsIvCouponImage, tdsTvCouponEntityTitle, tdsTvCouponExpireTime, tdsTvCouponStatus, tdsTvCouponTitle);
    }
    // Formats the ID as package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
