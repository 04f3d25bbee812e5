/*
 * Gives typed access to the views of the ymnc_item_product_compare_table_row_item_tags layout
 * under a ConstraintLayout root: a TextView, a FlexboxLayout from the flexbox library, and an
 * ImageView. Both inflate overloads inflate the layout and pass its root to bind. bind checks the
 * three children in order and constructs the binding only when all are present. Otherwise it
 * throws a NullPointerException that names the first missing id. The fields are final, so a
 * binding keeps referring to the views it was built with.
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
import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.monocle.R;

/**
 * Binding for a tags cell of the product comparison table: the tag box, the text shown when there are no tags, and the check mark of a selected column.
 */
public final class YmncItemProductCompareTableRowItemTagsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ymncTableRowItemTagsEmpty;

  /**
   * A FlexboxLayout from the imported flexbox library; another class under this id fails the
   * generic cast with ClassCastException.
   */
  @NonNull
  public final FlexboxLayout ymncTableRowItemTagsFlexbox;

  @NonNull
  public final ImageView ymncTableRowItemTagsTriangleCheck;

  private YmncItemProductCompareTableRowItemTagsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ymncTableRowItemTagsEmpty, @NonNull FlexboxLayout ymncTableRowItemTagsFlexbox, @NonNull ImageView ymncTableRowItemTagsTriangleCheck) {
    this.rootView = rootView;
    this.ymncTableRowItemTagsEmpty = ymncTableRowItemTagsEmpty;
    this.ymncTableRowItemTagsFlexbox = ymncTableRowItemTagsFlexbox;
    this.ymncTableRowItemTagsTriangleCheck = ymncTableRowItemTagsTriangleCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncItemProductCompareTableRowItemTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncItemProductCompareTableRowItemTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root, which bind needs.
    View root = inflater.inflate(R.layout.ymnc_item_product_compare_table_row_item_tags, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncItemProductCompareTableRowItemTagsBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      // Looked up first, so if every child is missing the message names this id.
      id = R.id.ymnc_table_row_item_tags_empty;
      TextView ymncTableRowItemTagsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowItemTagsEmpty == null) {
        break missingId;
      }

      id = R.id.ymnc_table_row_item_tags_flexbox;
      FlexboxLayout ymncTableRowItemTagsFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowItemTagsFlexbox == null) {
        break missingId;
      }

      id = R.id.ymnc_table_row_item_tags_triangle_check;
      ImageView ymncTableRowItemTagsTriangleCheck = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowItemTagsTriangleCheck == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new YmncItemProductCompareTableRowItemTagsBinding((ConstraintLayout) rootView, ymncTableRowItemTagsEmpty, ymncTableRowItemTagsFlexbox, ymncTableRowItemTagsTriangleCheck);
    }
    // id is the lookup that broke out; for example, with the text and flexbox found but the image
    // missing, it is R.id.ymnc_table_row_item_tags_triangle_check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
