/*
 * Holds typed references to eight text views of a list item layout whose root is a
 * ConstraintLayout. inflate inflates the layout resource, optionally adds the root to a parent,
 * and passes it to bind. bind looks up each child by ID in a fixed order and stops at the first
 * one not found. It then throws a NullPointerException naming that ID instead of returning a
 * partly filled object. Because of this, every field of a returned instance refers to a real view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * All fields are final and the constructor is private, so bind is the only way an instance is made
 * and its references never change afterwards.
 */
public final class AucListitemProductItemShippingRateTypeMetroExpressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvListitemProductitemShippingMetroExpressFee;

  @NonNull
  public final TextView tvListitemProductitemShippingMetroExpressFeeDetail;

  @NonNull
  public final TextView tvListitemProductitemShippingMetroExpressFromContainer;

  @NonNull
  public final TextView tvListitemProductitemShippingMetroExpressFromLocation;

  @NonNull
  public final TextView tvListitemProductitemShippingMetroExpressFromLocationContent;

  @NonNull
  public final TextView tvListitemProductitemShippingMetroExpressFromRange;

  @NonNull
  public final TextView tvListitemProductitemShippingMetroExpressRangeParts;

  @NonNull
  public final TextView tvListitemProductitemShippingMetroExpressTitle;

  /**
   * Arguments come in the same order bind finds the views. All eight share the TextView type, so
   * swapping two of them would still compile but would wire each field to the other's view.
   */
  private AucListitemProductItemShippingRateTypeMetroExpressBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView tvListitemProductitemShippingMetroExpressFee,
      @NonNull TextView tvListitemProductitemShippingMetroExpressFeeDetail,
      @NonNull TextView tvListitemProductitemShippingMetroExpressFromContainer,
      @NonNull TextView tvListitemProductitemShippingMetroExpressFromLocation,
      @NonNull TextView tvListitemProductitemShippingMetroExpressFromLocationContent,
      @NonNull TextView tvListitemProductitemShippingMetroExpressFromRange,
      @NonNull TextView tvListitemProductitemShippingMetroExpressRangeParts,
      @NonNull TextView tvListitemProductitemShippingMetroExpressTitle) {
    this.rootView = rootView;
    this.tvListitemProductitemShippingMetroExpressFee = tvListitemProductitemShippingMetroExpressFee;
    this.tvListitemProductitemShippingMetroExpressFeeDetail = tvListitemProductitemShippingMetroExpressFeeDetail;
    this.tvListitemProductitemShippingMetroExpressFromContainer = tvListitemProductitemShippingMetroExpressFromContainer;
    this.tvListitemProductitemShippingMetroExpressFromLocation = tvListitemProductitemShippingMetroExpressFromLocation;
    this.tvListitemProductitemShippingMetroExpressFromLocationContent = tvListitemProductitemShippingMetroExpressFromLocationContent;
    this.tvListitemProductitemShippingMetroExpressFromRange = tvListitemProductitemShippingMetroExpressFromRange;
    this.tvListitemProductitemShippingMetroExpressRangeParts = tvListitemProductitemShippingMetroExpressRangeParts;
    this.tvListitemProductitemShippingMetroExpressTitle = tvListitemProductitemShippingMetroExpressTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, typed as the layout class it was cast to.
    return rootView;
  }

  @NonNull
  public static AucListitemProductItemShippingRateTypeMetroExpressBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root gets no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemProductItemShippingRateTypeMetroExpressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below rather than the inflater, so parent only supplies layout
    // parameters here. A null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.auc_listitem_product_item_shipping_rate_type_metro_express, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemProductItemShippingRateTypeMetroExpressBinding bind(
      @NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    missingId: {
      // Lookups run from the fee view down to the title view. When several views are missing, only
      // the first in this order is reported, so fixing one may reveal the next on a later run.
      id = R.id.tv_listitem_productitem_shipping_metro_express_fee;
      // findChildViewById searches the views under rootView at any depth, so a view nested in an
      // inner container is still found.
      TextView tvListitemProductitemShippingMetroExpressFee = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingMetroExpressFee == null) {
        break missingId;
      }

      id = R.id.tv_listitem_productitem_shipping_metro_express_fee_detail;
      TextView tvListitemProductitemShippingMetroExpressFeeDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingMetroExpressFeeDetail == null) {
        break missingId;
      }

      id = R.id.tv_listitem_productitem_shipping_metro_express_from_container;
      TextView tvListitemProductitemShippingMetroExpressFromContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingMetroExpressFromContainer == null) {
        break missingId;
      }

      id = R.id.tv_listitem_productitem_shipping_metro_express_from_location;
      TextView tvListitemProductitemShippingMetroExpressFromLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingMetroExpressFromLocation == null) {
        break missingId;
      }

      id = R.id.tv_listitem_productitem_shipping_metro_express_from_location_content;
      TextView tvListitemProductitemShippingMetroExpressFromLocationContent = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingMetroExpressFromLocationContent == null) {
        break missingId;
      }

      id = R.id.tv_listitem_productitem_shipping_metro_express_from_range;
      TextView tvListitemProductitemShippingMetroExpressFromRange = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingMetroExpressFromRange == null) {
        break missingId;
      }

      id = R.id.tv_listitem_productitem_shipping_metro_express_range_parts;
      TextView tvListitemProductitemShippingMetroExpressRangeParts = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingMetroExpressRangeParts == null) {
        break missingId;
      }

      id = R.id.tv_listitem_productitem_shipping_metro_express_title;
      TextView tvListitemProductitemShippingMetroExpressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingMetroExpressTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // root of the given view is not a ConstraintLayout.
      return new AucListitemProductItemShippingRateTypeMetroExpressBinding((ConstraintLayout) rootView,
          tvListitemProductitemShippingMetroExpressFee,
          tvListitemProductitemShippingMetroExpressFeeDetail,
          tvListitemProductitemShippingMetroExpressFromContainer,
          tvListitemProductitemShippingMetroExpressFromLocation,
          tvListitemProductitemShippingMetroExpressFromLocationContent,
          tvListitemProductitemShippingMetroExpressFromRange,
          tvListitemProductitemShippingMetroExpressRangeParts,
          tvListitemProductitemShippingMetroExpressTitle);
    }
    // id is the last ID assigned before the break, which is the missing one. For example, if only
    // the range parts view is absent, the message ends with that ID's resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
