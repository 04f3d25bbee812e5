/*
 * Gives typed access to the views of the ymnc_item_product_compare_table_row_item_rating layout
 * under a ConstraintLayout root: a RatingBar, a TextView and an ImageView. The inflate overloads
 * build the tree and call bind. bind finds the three children in a fixed order and stops at the
 * first one missing. It reports that id in a NullPointerException. On success it returns a binding
 * whose final fields keep the same three views for its whole life.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.monocle.R;

/**
 * Binding for a rating cell of the product comparison table: the rating bar, the text shown when there is no rating, and the check mark of a selected column.
 */
public final class YmncItemProductCompareTableRowItemRatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be a RatingBar or a subclass; another class under this id fails the generic cast with
   * ClassCastException.
   */
  @NonNull
  public final RatingBar ymncTableRowItemRating;

  /**
   * Looked up after the rating bar, so it is reported missing only if the rating bar was found.
   */
  @NonNull
  public final TextView ymncTableRowItemRatingEmpty;

  @NonNull
  public final ImageView ymncTableRowItemRatingTriangleCheck;

  private YmncItemProductCompareTableRowItemRatingBinding(@NonNull ConstraintLayout rootView, @NonNull RatingBar ymncTableRowItemRating, @NonNull TextView ymncTableRowItemRatingEmpty, @NonNull ImageView ymncTableRowItemRatingTriangleCheck) {
    this.rootView = rootView;
    this.ymncTableRowItemRating = ymncTableRowItemRating;
    this.ymncTableRowItemRatingEmpty = ymncTableRowItemRatingEmpty;
    this.ymncTableRowItemRatingTriangleCheck = ymncTableRowItemRatingTriangleCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncItemProductCompareTableRowItemRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncItemProductCompareTableRowItemRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is this layout's root, which bind casts
    // to ConstraintLayout.
    View root = inflater.inflate(R.layout.ymnc_item_product_compare_table_row_item_rating, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncItemProductCompareTableRowItemRatingBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ymnc_table_row_item_rating;
      RatingBar ymncTableRowItemRating = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowItemRating == null) {
        break missingId;
      }

      id = R.id.ymnc_table_row_item_rating_empty;
      TextView ymncTableRowItemRatingEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowItemRatingEmpty == null) {
        break missingId;
      }

      // Last of the three lookups; a missing image is reported only when the first two succeeded.
      id = R.id.ymnc_table_row_item_rating_triangle_check;
      ImageView ymncTableRowItemRatingTriangleCheck = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowItemRatingTriangleCheck == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new YmncItemProductCompareTableRowItemRatingBinding((ConstraintLayout) rootView, ymncTableRowItemRating, ymncTableRowItemRatingEmpty, ymncTableRowItemRatingTriangleCheck);
    }
    // id holds the failed lookup. For example, if the rating bar is found but the empty text is
    // not, this names R.id.ymnc_table_row_item_rating_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
