/*
 * Binds a RelativeLayout-rooted list screen, exposing its list, filter spinner, swipe-refresh
 * container and a mask view as final fields. The inflate overloads feed into bind, which checks
 * the four id-based views in order and throws NullPointerException naming the first one absent.
 * The content field needs no lookup because it is the root.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;

public final class AucFragmentMyOrderListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView and getRoot(), assigned from the root in bind.
   */
  @NonNull
  public final RelativeLayout content;

  /**
   * Typed only as View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View layoutMyOrderMask;

  @NonNull
  public final ListView lvMyOrder;

  @NonNull
  public final FilterOptionSpinner spinnerFilterOptionMyOrderList;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  private AucFragmentMyOrderListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull View layoutMyOrderMask, @NonNull ListView lvMyOrder,
      @NonNull FilterOptionSpinner spinnerFilterOptionMyOrderList,
      @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.content = content;
    this.layoutMyOrderMask = layoutMyOrderMask;
    this.lvMyOrder = lvMyOrder;
    this.spinnerFilterOptionMyOrderList = spinnerFilterOptionMyOrderList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMyOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps inflate returning the new root rather than the parent; attachment,
    // if requested, follows, and then parent must be non-null.
    View root = inflater.inflate(R.layout.auc_fragment_my_order_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyOrderListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException before any missing id is reported.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.layout_my_order_mask;
      View layoutMyOrderMask = rootView.findViewById(id);
      if (layoutMyOrderMask == null) {
        break missingId;
      }

      id = R.id.lv_my_order;
      ListView lvMyOrder = rootView.findViewById(id);
      if (lvMyOrder == null) {
        break missingId;
      }

      id = R.id.spinner_filter_option_my_order_list;
      FilterOptionSpinner spinnerFilterOptionMyOrderList = rootView.findViewById(id);
      if (spinnerFilterOptionMyOrderList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; rootView is cast again and passed alongside
      // content, so both fields share one object.
      return new AucFragmentMyOrderListBinding((RelativeLayout) rootView, content,
          layoutMyOrderMask, lvMyOrder, spinnerFilterOptionMyOrderList, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
