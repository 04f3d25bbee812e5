/*
 * Resolves five children of the tds_discover_p13n_coupon_item layout (a
 * DiscoverP13nItemHeaderView, a nested ConstraintLayout container, an image, a title and a
 * key-action TextView) and keeps them with the root. The two inflate overloads create the tree and
 * pass it to bind, which can also be handed a tree built elsewhere. bind searches in a fixed order
 * and, on the first missing child, throws a NullPointerException carrying that child's resource
 * name instead of returning a partly filled object.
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
import com.yahoo.mobile.client.android.tripledots.ui.DiscoverP13nItemHeaderView;

/**
 * Binds the tds_discover_p13n_coupon_item layout.
 */
public final class TdsDiscoverP13nCouponItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvDiscoverP13nItemCouponImage;

  @NonNull
  public final TextView tdsTvDiscoverP13nItemCouponTitle;

  @NonNull
  public final TextView tdsTvMessageBubbleBizconnectCouponKeyAction;

  /**
   * A ConstraintLayout inside the root, distinct from rootView; getRoot() does not return it.
   */
  @NonNull
  public final ConstraintLayout tdsVgDiscoverP13nItemCouponContainer;

  @NonNull
  public final DiscoverP13nItemHeaderView tdsViewDiscoverP13nItemHeaderContainer;

  /**
   * The two TextView parameters sit side by side. Swapping the title and key-action arguments
   * would still compile and bind each field to the other's view, so the call in bind must match
   * this order.
   */
  private TdsDiscoverP13nCouponItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tdsIvDiscoverP13nItemCouponImage,
      @NonNull TextView tdsTvDiscoverP13nItemCouponTitle,
      @NonNull TextView tdsTvMessageBubbleBizconnectCouponKeyAction,
      @NonNull ConstraintLayout tdsVgDiscoverP13nItemCouponContainer,
      @NonNull DiscoverP13nItemHeaderView tdsViewDiscoverP13nItemHeaderContainer) {
    this.rootView = rootView;
    this.tdsIvDiscoverP13nItemCouponImage = tdsIvDiscoverP13nItemCouponImage;
    this.tdsTvDiscoverP13nItemCouponTitle = tdsTvDiscoverP13nItemCouponTitle;
    this.tdsTvMessageBubbleBizconnectCouponKeyAction = tdsTvMessageBubbleBizconnectCouponKeyAction;
    this.tdsVgDiscoverP13nItemCouponContainer = tdsVgDiscoverP13nItemCouponContainer;
    this.tdsViewDiscoverP13nItemHeaderContainer = tdsViewDiscoverP13nItemHeaderContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverP13nCouponItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverP13nCouponItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false supplies layout params while leaving any add to the
    // explicit step below.
    View root = inflater.inflate(R.layout.tds_discover_p13n_coupon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverP13nCouponItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is header, container, image, title, key action. For example, with only the
    // image and key action absent, the error names tds_iv_discover_p13n_item_coupon_image.
    missingId: {
      id = R.id.tds_view_discover_p13n_item_header_container;
      DiscoverP13nItemHeaderView tdsViewDiscoverP13nItemHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewDiscoverP13nItemHeaderContainer == null) {
        break missingId;
      }

      id = R.id.tds_vg_discover_p13n_item_coupon_container;
      // A view with this ID that is not a ConstraintLayout makes this assignment throw
      // ClassCastException rather than reach the missing-ID path.
      ConstraintLayout tdsVgDiscoverP13nItemCouponContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgDiscoverP13nItemCouponContainer == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_p13n_item_coupon_image;
      ImageView tdsIvDiscoverP13nItemCouponImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverP13nItemCouponImage == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_p13n_item_coupon_title;
      TextView tdsTvDiscoverP13nItemCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverP13nItemCouponTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_message_bubble_bizconnect_coupon_key_action;
      TextView tdsTvMessageBubbleBizconnectCouponKeyAction = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvMessageBubbleBizconnectCouponKeyAction == null) {
        break missingId;
      }

      return new TdsDiscoverP13nCouponItemBinding((ConstraintLayout) rootView, tdsIvDiscoverP13nItemCouponImage, tdsTvDiscoverP13nItemCouponTitle, tdsTvMessageBubbleBizconnectCouponKeyAction, tdsVgDiscoverP13nItemCouponContainer, tdsViewDiscoverP13nItemHeaderContainer);
    }
    // Reached only through a break, so id is the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
