/*
 * Gives typed access to the views of the ymnc_item_product_compare_table_row_item layout: a
 * TextView and an ImageView under a ConstraintLayout root. Either inflate overload inflates the
 * layout and passes its root to bind. bind resolves the text view and then the image. It builds
 * the binding only when both exist, and otherwise throws a NullPointerException naming the missing
 * id. The references are final, so one binding stays tied to one inflated tree.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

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
import com.yahoo.mobile.client.android.monocle.R;

/**
 * Binding for a text cell of the product comparison table and the check mark of a selected column.
 */
public final class YmncItemProductCompareTableRowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ymncTableRowItemText;

  /**
   * Looked up second, so it is reported only when the text view was found.
   */
  @NonNull
  public final ImageView ymncTableRowItemTriangleCheck;

  private YmncItemProductCompareTableRowItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ymncTableRowItemText, @NonNull ImageView ymncTableRowItemTriangleCheck) {
    this.rootView = rootView;
    this.ymncTableRowItemText = ymncTableRowItemText;
    this.ymncTableRowItemTriangleCheck = ymncTableRowItemTriangleCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncItemProductCompareTableRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncItemProductCompareTableRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's root for bind; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.ymnc_item_product_compare_table_row_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncItemProductCompareTableRowItemBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      // Checked first, so when both children are missing the message names this id.
      id = R.id.ymnc_table_row_item_text;
      TextView ymncTableRowItemText = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowItemText == null) {
        break missingId;
      }

      id = R.id.ymnc_table_row_item_triangle_check;
      ImageView ymncTableRowItemTriangleCheck = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowItemTriangleCheck == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new YmncItemProductCompareTableRowItemBinding((ConstraintLayout) rootView, ymncTableRowItemText, ymncTableRowItemTriangleCheck);
    }
    // id is whichever lookup broke out; for example, a missing image gives
    // R.id.ymnc_table_row_item_triangle_check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
