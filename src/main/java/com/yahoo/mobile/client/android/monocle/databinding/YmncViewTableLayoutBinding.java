/*
 * Binds the table layout: a ConstraintLayout root that holds header and row RecyclerViews, two
 * FrameLayout containers and two divider views, each exposed as a public field. The inflate
 * overloads inflate the layout and pass its root to bind. bind looks up every child by id in a
 * fixed order and builds the binding only when all six are found. The first id that is not found
 * stops the lookups and is reported by resource name in a NullPointerException. A layout that
 * drops or renames one of these ids therefore fails at bind time.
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

public final class YmncViewTableLayoutBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; the six child views are public final fields, set once in the
   * constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View ymncTableHeadersDivider;

  @NonNull
  public final RecyclerView ymncTableHeadersRecyclerView;

  @NonNull
  public final FrameLayout ymncTableHeadersTitleContainer;

  @NonNull
  public final View ymncTableHeadersTitleDivider;

  @NonNull
  public final RecyclerView ymncTableRowsRecyclerView;

  @NonNull
  public final FrameLayout ymncTableRowsStickyHeaderContainer;

  private YmncViewTableLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View ymncTableHeadersDivider, @NonNull RecyclerView ymncTableHeadersRecyclerView,
      @NonNull FrameLayout ymncTableHeadersTitleContainer,
      @NonNull View ymncTableHeadersTitleDivider, @NonNull RecyclerView ymncTableRowsRecyclerView,
      @NonNull FrameLayout ymncTableRowsStickyHeaderContainer) {
    this.rootView = rootView;
    this.ymncTableHeadersDivider = ymncTableHeadersDivider;
    this.ymncTableHeadersRecyclerView = ymncTableHeadersRecyclerView;
    this.ymncTableHeadersTitleContainer = ymncTableHeadersTitleContainer;
    this.ymncTableHeadersTitleDivider = ymncTableHeadersTitleDivider;
    this.ymncTableRowsRecyclerView = ymncTableRowsRecyclerView;
    this.ymncTableRowsStickyHeaderContainer = ymncTableRowsStickyHeaderContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncViewTableLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to build layout params from, so the
    // layout_ attributes on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncViewTableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params for
    // the root from parent without adding it. The addView below is then the only attach step, and
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.ymnc_view_table_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncViewTableLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    // Lookups run in declaration order, so when both dividers are absent the error names
    // ymnc_table_headers_divider, the first one checked.
    missingId: {
      id = R.id.ymnc_table_headers_divider;
      View ymncTableHeadersDivider = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableHeadersDivider == null) {
        break missingId;
      }

      id = R.id.ymnc_table_headers_recycler_view;
      // The generic lookup result is cast to RecyclerView on assignment. A view with this id but
      // another type throws ClassCastException rather than the missing-id error.
      RecyclerView ymncTableHeadersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableHeadersRecyclerView == null) {
        break missingId;
      }

      id = R.id.ymnc_table_headers_title_container;
      FrameLayout ymncTableHeadersTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableHeadersTitleContainer == null) {
        break missingId;
      }

      id = R.id.ymnc_table_headers_title_divider;
      View ymncTableHeadersTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableHeadersTitleDivider == null) {
        break missingId;
      }

      id = R.id.ymnc_table_rows_recycler_view;
      RecyclerView ymncTableRowsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowsRecyclerView == null) {
        break missingId;
      }

      id = R.id.ymnc_table_rows_sticky_header_container;
      FrameLayout ymncTableRowsStickyHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (ymncTableRowsStickyHeaderContainer == null) {
        break missingId;
      }

      // The root is cast only now, after all six lookups succeed; a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new YmncViewTableLayoutBinding((ConstraintLayout) rootView, ymncTableHeadersDivider,
          ymncTableHeadersRecyclerView, ymncTableHeadersTitleContainer,
          ymncTableHeadersTitleDivider, ymncTableRowsRecyclerView,
          ymncTableRowsStickyHeaderContainer);
    }
    // getResourceName gives the full package:type/entry form of the id, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
