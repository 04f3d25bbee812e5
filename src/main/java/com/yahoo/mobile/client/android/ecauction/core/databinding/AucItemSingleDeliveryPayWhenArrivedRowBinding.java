/*
 * Binds a delivery row whose ConstraintLayout root holds a checkbox, a description, an editable
 * price, a unit, a spec and a spec detail, positioned against two guidelines. Callers build an
 * instance through either inflate overload or through bind on an existing view. Each path ends in
 * bind, which checks all eight children in a fixed order before the constructor stores them.
 * Because every field is found or bind throws, callers can read the fields without null checks.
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

public final class AucItemSingleDeliveryPayWhenArrivedRowBinding implements ViewBinding {
  /**
   * The row's own top view. bind casts the given view to ConstraintLayout only after all lookups
   * succeed.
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
  public final TextView deliveryItemSpec;

  @NonNull
  public final TextView deliveryItemSpecDetail;

  @NonNull
  public final TextView deliveryItemUnit;

  /**
   * Both guidelines are required like any other child, so the layout must keep these ids or bind
   * throws.
   */
  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final Guideline guidelineVertical;

  private AucItemSingleDeliveryPayWhenArrivedRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox deliveryItemCheckbox, @NonNull TextView deliveryItemDesc,
      @NonNull EditText deliveryItemPrice, @NonNull TextView deliveryItemSpec,
      @NonNull TextView deliveryItemSpecDetail, @NonNull TextView deliveryItemUnit,
      @NonNull Guideline guidelineHorizontal, @NonNull Guideline guidelineVertical) {
    this.rootView = rootView;
    this.deliveryItemCheckbox = deliveryItemCheckbox;
    this.deliveryItemDesc = deliveryItemDesc;
    this.deliveryItemPrice = deliveryItemPrice;
    this.deliveryItemSpec = deliveryItemSpec;
    this.deliveryItemSpecDetail = deliveryItemSpecDetail;
    this.deliveryItemUnit = deliveryItemUnit;
    this.guidelineHorizontal = guidelineHorizontal;
    this.guidelineVertical = guidelineVertical;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemSingleDeliveryPayWhenArrivedRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemSingleDeliveryPayWhenArrivedRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while attachment is left to the check below. parent must be non-null whenever attachToParent
    // is true, since addView is called on it.
    View root = inflater.inflate(R.layout.auc_item_single_delivery_pay_when_arrived_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the row's own root, not on parent, so lookups stay inside this row even if
    // parent holds other views with the same ids.
    return bind(root);
  }

  @NonNull
  public static AucItemSingleDeliveryPayWhenArrivedRowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child; id then holds that child's id.
    int id;
    missingId: {
      // Lookups run in field order. When several views are missing, only the first is named: with
      // both the checkbox and the unit absent, the message names delivery_item_checkbox.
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

      id = R.id.delivery_item_spec;
      TextView deliveryItemSpec = ViewBindings.findChildViewById(rootView, id);
      if (deliveryItemSpec == null) {
        break missingId;
      }

      id = R.id.delivery_item_spec_detail;
      TextView deliveryItemSpecDetail = ViewBindings.findChildViewById(rootView, id);
      if (deliveryItemSpecDetail == null) {
        break missingId;
      }

      id = R.id.delivery_item_unit;
      TextView deliveryItemUnit = ViewBindings.findChildViewById(rootView, id);
      if (deliveryItemUnit == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal;
      Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      // The cast comes last, so a missing child is reported before a wrong root type could surface
      // as ClassCastException.
      return new AucItemSingleDeliveryPayWhenArrivedRowBinding((ConstraintLayout) rootView,
          deliveryItemCheckbox, deliveryItemDesc, deliveryItemPrice, deliveryItemSpec,
          deliveryItemSpecDetail, deliveryItemUnit, guidelineHorizontal, guidelineVertical);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
