/*
 * Binds the my-orders screen layout, a ConstraintLayout root with five required children: a
 * loader, a mask view, a list, a filter spinner and a swipe-refresh layout. inflate loads the
 * layout and passes its root to bind. bind looks up each child by id in that order and builds the
 * binding, or throws a NullPointerException naming the first child that is absent. All fields are
 * final and are set only by the private constructor, which only bind calls.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucFragmentMyOrdersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Loader loader;

  /**
   * This field is typed as plain View, so bind accepts any view type under orders_mask.
   */
  @NonNull
  public final View ordersMask;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FilterOptionSpinner spinnerFilterOptionMyOrderList;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  private AucFragmentMyOrdersBinding(@NonNull ConstraintLayout rootView, @NonNull Loader loader,
      @NonNull View ordersMask, @NonNull RecyclerView recyclerView,
      @NonNull FilterOptionSpinner spinnerFilterOptionMyOrderList,
      @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.loader = loader;
    this.ordersMask = ordersMask;
    this.recyclerView = recyclerView;
    this.spinnerFilterOptionMyOrderList = spinnerFilterOptionMyOrderList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMyOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater, which keeps the result the
    // layout root. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_fragment_my_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyOrdersBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      // Each id is stored before its lookup, so on a break the last stored id is the one reported.
      id = R.id.loader;
      Loader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.orders_mask;
      View ordersMask = ViewBindings.findChildViewById(rootView, id);
      if (ordersMask == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Custom view types also go through the generic lookup, so a view of a different type under
      // this id fails with ClassCastException on assignment.
      id = R.id.spinner_filter_option_my_order_list;
      FilterOptionSpinner spinnerFilterOptionMyOrderList = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFilterOptionMyOrderList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five children are found.
      return new AucFragmentMyOrdersBinding((ConstraintLayout) rootView, loader, ordersMask,
          recyclerView, spinnerFilterOptionMyOrderList, swipeRefresh);
    }
    // Example: if loader and orders_mask exist but recycler_view does not, the block breaks with
    // id equal to R.id.recycler_view, and the spinner and swipe-refresh lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
