/*
 * Binds a shorter delivery row: a checkbox, a description, an editable price and a unit, laid out
 * against one guideline inside a ConstraintLayout root. Both inflate overloads end in bind on the
 * inflated root. bind checks the five children in order and hands them to the private constructor
 * only when all are present. It reuses the same id constants as the longer delivery row, so one
 * set of ids serves both layouts.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucItemSingleDeliverySubRowBinding implements ViewBinding {
  /**
   * Top view of this row. Its type is checked only by the cast at the end of bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox deliveryItemCheckbox;

  @NonNull
  public final TextView deliveryItemDesc;

  @NonNull
  public final EditText deliveryItemPrice;

  @NonNull
  public final TextView deliveryItemUnit;

  /**
   * Unlike the longer delivery row, this layout needs a single guideline. An id of guideline is
   * required, and the two-guideline ids are not looked up.
   */
  @NonNull
  public final Guideline guideline;

  private AucItemSingleDeliverySubRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox deliveryItemCheckbox, @NonNull TextView deliveryItemDesc,
      @NonNull EditText deliveryItemPrice, @NonNull TextView deliveryItemUnit,
      @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.deliveryItemCheckbox = deliveryItemCheckbox;
    this.deliveryItemDesc = deliveryItemDesc;
    this.deliveryItemPrice = deliveryItemPrice;
    this.deliveryItemUnit = deliveryItemUnit;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemSingleDeliverySubRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no container, for callers that add it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemSingleDeliverySubRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so attachment happens only through the explicit addView below.
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.auc_item_single_delivery_sub_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemSingleDeliverySubRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds that child's id.
    int id;
    missingId: {
      // The checkbox is checked first, so it is the view named when it and any later view are both
      // missing.
      id = R.id.delivery_item_checkbox;
      CheckBox deliveryItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (deliveryItemCheckbox == null) {
        break missingId;
      }

      id = R.id.delivery_item_desc;
      TextView deliveryItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (deliveryItemDesc == null) {
        break missingId;
      }

      id = R.id.delivery_item_price;
      EditText deliveryItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (deliveryItemPrice == null) {
        break missingId;
      }

      id = R.id.delivery_item_unit;
      TextView deliveryItemUnit = ViewBindings.findChildViewById(rootView, id);
      if (deliveryItemUnit == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // All five lookups have succeeded at this point, so every field handed to the constructor is
      // non-null.
      return new AucItemSingleDeliverySubRowBinding((ConstraintLayout) rootView, deliveryItemCheckbox,
          deliveryItemDesc, deliveryItemPrice, deliveryItemUnit, guideline);
    }
    // getResourceName turns the failed id into its resource name for the message, instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
