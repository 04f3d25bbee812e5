/*
 * Binds the tds_listitem_message_bubble_biz_connect_coupon layout resource. inflate builds the
 * tree, bind looks up one image view and three text views by id, and the constructor stores them
 * with the ConstraintLayout root. The root is also exposed a second time as
 * tdsVgMessageBubbleBizconnectCoupon, so both fields refer to one object. A missing child stops
 * binding with a NullPointerException that carries the id's resource name.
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
 * Binds the tds_listitem_message_bubble_biz_connect_coupon layout.
 */
public final class TdsListitemMessageBubbleBizConnectCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvMessageBubbleBizconnectCouponImage;

  @NonNull
  public final TextView tdsTvMessageBubbleBizconnectCouponTitle;

  @NonNull
  public final TextView tdsTvMessageBubbleBizconnectCouponSubtitle;

  @NonNull
  public final TextView tdsTvMessageBubbleBizconnectCouponKeyAction;

  /**
   * Assigned from rootView in the constructor instead of being looked up in bind, so it can never
   * be reported missing and is always identical to getRoot().
   */
  @NonNull
  public final ConstraintLayout tdsVgMessageBubbleBizconnectCoupon;

  /**
   * Takes one argument fewer than there are view fields, because the container field is filled
   * from rootView.
   */
  private TdsListitemMessageBubbleBizConnectCouponBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvMessageBubbleBizconnectCouponImage, @NonNull TextView tdsTvMessageBubbleBizconnectCouponTitle, @NonNull TextView tdsTvMessageBubbleBizconnectCouponSubtitle, @NonNull TextView tdsTvMessageBubbleBizconnectCouponKeyAction) {
    this.rootView = rootView;
    this.tdsIvMessageBubbleBizconnectCouponImage = tdsIvMessageBubbleBizconnectCouponImage;
    this.tdsTvMessageBubbleBizconnectCouponTitle = tdsTvMessageBubbleBizconnectCouponTitle;
    this.tdsTvMessageBubbleBizconnectCouponSubtitle = tdsTvMessageBubbleBizconnectCouponSubtitle;
    this.tdsTvMessageBubbleBizconnectCouponKeyAction = tdsTvMessageBubbleBizconnectCouponKeyAction;
    this.tdsVgMessageBubbleBizconnectCoupon = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object as tdsVgMessageBubbleBizconnectCoupon.
    return rootView;
  }

  @NonNull
  public static TdsListitemMessageBubbleBizConnectCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller adds the root to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemMessageBubbleBizConnectCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout's root. The parent is used
    // only for layout params, and a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.tds_listitem_message_bubble_biz_connect_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemMessageBubbleBizConnectCouponBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      // The lookups below run in the order the constructor takes its arguments. For example, a
      // missing subtitle view is reported even when the key action view is also missing, because
      // the loop never reaches the key action lookup.
      id = R.id.tds_iv_message_bubble_bizconnect_coupon_image;
      ImageView tdsIvMessageBubbleBizconnectCouponImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvMessageBubbleBizconnectCouponImage == null) {
        break missingId;
      }

      id = R.id.tds_tv_message_bubble_bizconnect_coupon_title;
      TextView tdsTvMessageBubbleBizconnectCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvMessageBubbleBizconnectCouponTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_message_bubble_bizconnect_coupon_subtitle;
      TextView tdsTvMessageBubbleBizconnectCouponSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvMessageBubbleBizconnectCouponSubtitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_message_bubble_bizconnect_coupon_key_action;
      TextView tdsTvMessageBubbleBizconnectCouponKeyAction = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvMessageBubbleBizconnectCouponKeyAction == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a ConstraintLayout. The same
      // reference becomes both rootView and the container field.
      return new TdsListitemMessageBubbleBizConnectCouponBinding((ConstraintLayout) rootView, tdsIvMessageBubbleBizconnectCouponImage, tdsTvMessageBubbleBizconnectCouponTitle, tdsTvMessageBubbleBizconnectCouponSubtitle, tdsTvMessageBubbleBizconnectCouponKeyAction);
    }
    // Reached only through a break, so id holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
