/*
 * Binds the order detail listing row, whose ConstraintLayout root holds an image, a barrier, a
 * shipping checkbox, a shipping number field and eight TextViews for title, spec, price, status,
 * item number, carrier, shipping number and presale description. inflate builds the tree and
 * passes it to bind, which resolves twelve child views by id. The root itself is exposed twice,
 * through getRoot and through listitemMyOrderDetailListing. The binding is built only when every
 * lookup succeeds; otherwise bind throws, naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemMyOrderDetailListingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper that positions sibling views and draws nothing itself; bind still
   * requires it to exist.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CheckBox cbOrderListingShipping;

  @NonNull
  public final EditText etOrderListingShippingNumber;

  @NonNull
  public final ECSuperImageView ivOrderListingImage;

  /**
   * Not a child view: bind sets this to the root itself, so it is the same object as rootView and
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout listitemMyOrderDetailListing;

  @NonNull
  public final TextView presaleDetailDescription;

  @NonNull
  public final TextView tvOrderListingCarrier;

  @NonNull
  public final TextView tvOrderListingItemNumber;

  @NonNull
  public final TextView tvOrderListingPrice;

  @NonNull
  public final TextView tvOrderListingShippingNo;

  @NonNull
  public final TextView tvOrderListingSpec;

  @NonNull
  public final TextView tvOrderListingStatus;

  @NonNull
  public final TextView tvOrderListingTitle;

  /**
   * Parameters follow the same order as the fields; bind passes the root both as rootView and as
   * listitemMyOrderDetailListing.
   */
  private AucListitemMyOrderDetailListingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull CheckBox cbOrderListingShipping,
      @NonNull EditText etOrderListingShippingNumber, @NonNull ECSuperImageView ivOrderListingImage,
      @NonNull ConstraintLayout listitemMyOrderDetailListing,
      @NonNull TextView presaleDetailDescription, @NonNull TextView tvOrderListingCarrier,
      @NonNull TextView tvOrderListingItemNumber, @NonNull TextView tvOrderListingPrice,
      @NonNull TextView tvOrderListingShippingNo, @NonNull TextView tvOrderListingSpec,
      @NonNull TextView tvOrderListingStatus, @NonNull TextView tvOrderListingTitle) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.cbOrderListingShipping = cbOrderListingShipping;
    this.etOrderListingShippingNumber = etOrderListingShippingNumber;
    this.ivOrderListingImage = ivOrderListingImage;
    this.listitemMyOrderDetailListing = listitemMyOrderDetailListing;
    this.presaleDetailDescription = presaleDetailDescription;
    this.tvOrderListingCarrier = tvOrderListingCarrier;
    this.tvOrderListingItemNumber = tvOrderListingItemNumber;
    this.tvOrderListingPrice = tvOrderListingPrice;
    this.tvOrderListingShippingNo = tvOrderListingShippingNo;
    this.tvOrderListingSpec = tvOrderListingSpec;
    this.tvOrderListingStatus = tvOrderListingStatus;
    this.tvOrderListingTitle = tvOrderListingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyOrderDetailListingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to resolve layout params; when attachToParent is true the
    // addView below does the attaching, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind validates the fresh tree, so a layout missing any of the twelve ids throws here.
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailListingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.barrier;
      // Lookups run in this fixed order, and the first null result decides which id the exception
      // reports.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.cb_order_listing_shipping;
      CheckBox cbOrderListingShipping = ViewBindings.findChildViewById(rootView, id);
      if (cbOrderListingShipping == null) {
        break missingId;
      }

      id = R.id.et_order_listing_shipping_number;
      EditText etOrderListingShippingNumber = ViewBindings.findChildViewById(rootView, id);
      if (etOrderListingShippingNumber == null) {
        break missingId;
      }

      id = R.id.iv_order_listing_image;
      ECSuperImageView ivOrderListingImage = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderListingImage == null) {
        break missingId;
      }

      // This field takes the root itself instead of a lookup by id. The cast happens midway, so a
      // non-ConstraintLayout root that has the first four children throws ClassCastException here
      // before the remaining lookups run.
      ConstraintLayout listitemMyOrderDetailListing = (ConstraintLayout) rootView;

      // id is reassigned again after the root step, so any missing view from here on is still
      // reported by its own id.
      id = R.id.presale_detail_description;
      TextView presaleDetailDescription = ViewBindings.findChildViewById(rootView, id);
      if (presaleDetailDescription == null) {
        break missingId;
      }

      id = R.id.tv_order_listing_carrier;
      TextView tvOrderListingCarrier = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderListingCarrier == null) {
        break missingId;
      }

      id = R.id.tv_order_listing_item_number;
      TextView tvOrderListingItemNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderListingItemNumber == null) {
        break missingId;
      }

      id = R.id.tv_order_listing_price;
      TextView tvOrderListingPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderListingPrice == null) {
        break missingId;
      }

      id = R.id.tv_order_listing_shipping_no;
      TextView tvOrderListingShippingNo = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderListingShippingNo == null) {
        break missingId;
      }

      id = R.id.tv_order_listing_spec;
      TextView tvOrderListingSpec = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderListingSpec == null) {
        break missingId;
      }

      id = R.id.tv_order_listing_status;
      TextView tvOrderListingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderListingStatus == null) {
        break missingId;
      }

      id = R.id.tv_order_listing_title;
      TextView tvOrderListingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderListingTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned non-null; the root is passed in both the
      // first and sixth positions.
      return new AucListitemMyOrderDetailListingBinding((ConstraintLayout) rootView, barrier,
          cbOrderListingShipping, etOrderListingShippingNumber, ivOrderListingImage,
          listitemMyOrderDetailListing, presaleDetailDescription, tvOrderListingCarrier,
          tvOrderListingItemNumber, tvOrderListingPrice, tvOrderListingShippingNo,
          tvOrderListingSpec, tvOrderListingStatus, tvOrderListingTitle);
    }
    // For example, if the first eleven views exist and tv_order_listing_title does not, id is
    // R.id.tv_order_listing_title and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
