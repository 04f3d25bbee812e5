/*
 * Binds one table row layout whose ConstraintLayout root also serves as the row container, holding
 * a divider, an items RecyclerView and a title FrameLayout. inflate builds the view and passes it
 * to bind. bind casts the root first, then finds the three children by id in order, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.monocle.R;

public final class YmncViewTableRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root view itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout ymncTableRowContainer;

  @NonNull
  public final View ymncTableRowDivider;

  @NonNull
  public final RecyclerView ymncTableRowItemsRecyclerView;

  @NonNull
  public final FrameLayout ymncTableRowTitleContainer;

  private YmncViewTableRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ymncTableRowContainer, @NonNull View ymncTableRowDivider,
      @NonNull RecyclerView ymncTableRowItemsRecyclerView,
      @NonNull FrameLayout ymncTableRowTitleContainer) {
    this.rootView = rootView;
    this.ymncTableRowContainer = ymncTableRowContainer;
    this.ymncTableRowDivider = ymncTableRowDivider;
    this.ymncTableRowItemsRecyclerView = ymncTableRowItemsRecyclerView;
    this.ymncTableRowTitleContainer = ymncTableRowTitleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncViewTableRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncViewTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.ymnc_view_table_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncViewTableRowBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException even when every child is present.
      ConstraintLayout ymncTableRowContainer = (ConstraintLayout) rootView;

      id = R.id.ymnc_table_row_divider;
      View ymncTableRowDivider = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowDivider == null) {
        break missingId;
      }

      id = R.id.ymnc_table_row_items_recycler_view;
      // The result is cast to RecyclerView on assignment, so a view with this id but another type
      // throws ClassCastException rather than the missing-id error.
      RecyclerView ymncTableRowItemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowItemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.ymnc_table_row_title_container;
      FrameLayout ymncTableRowTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowTitleContainer == null) {
        break missingId;
      }

      return new YmncViewTableRowBinding((ConstraintLayout) rootView, ymncTableRowContainer,
          ymncTableRowDivider, ymncTableRowItemsRecyclerView, ymncTableRowTitleContainer);
    }
    // Reached only through a break, when id holds the lookup that failed. For example, it is
    // ymnc_table_row_title_container when the divider and items list were found but the title
    // container was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
