/*
 * Binds the shp_listitem_bottom_sheet_discount_with_purchase layout, a ConstraintLayout root with
 * one required MaterialTextView title. inflate creates the tree and delegates to bind. bind finds
 * the title by id and returns the holder, or throws naming the id, so a returned binding always
 * has title set.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemBottomSheetDiscountWithPurchaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView title;

  private ShpListitemBottomSheetDiscountWithPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheetDiscountWithPurchaseBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheetDiscountWithPurchaseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params; attaching through the inflater would make it return
    // the parent instead of this root.
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheet_discount_with_purchase, parent,
        false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheetDiscountWithPurchaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one child is required, so a failure can only name R.id.title; a view of another class
      // with this id fails with ClassCastException instead.
      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ShpListitemBottomSheetDiscountWithPurchaseBinding((ConstraintLayout) rootView,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
