/*
 * Binds the posted items list layout, a RelativeLayout root containing a mask view, a
 * RecyclerView, a FilterOptionSpinner and a VerticalSwipeRefreshLayout. Both inflate overloads
 * build the tree and pass it to bind, which finds the four children by id in field order. It stops
 * at the first one missing and reports its resource name in a NullPointerException. The root is
 * kept as rootView for getRoot and also published as postedItemBase.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;

public final class AucFragmentPostedItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View, so any view type with this id satisfies the lookup.
   */
  @NonNull
  public final View layoutPostedItemMask;

  @NonNull
  public final RelativeLayout postedItemBase;

  @NonNull
  public final RecyclerView postedItemRv;

  @NonNull
  public final FilterOptionSpinner spinnerFilterOptionPostedItemList;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  private AucFragmentPostedItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull View layoutPostedItemMask, @NonNull RelativeLayout postedItemBase,
      @NonNull RecyclerView postedItemRv,
      @NonNull FilterOptionSpinner spinnerFilterOptionPostedItemList,
      @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.layoutPostedItemMask = layoutPostedItemMask;
    this.postedItemBase = postedItemBase;
    this.postedItemRv = postedItemRv;
    this.spinnerFilterOptionPostedItemList = spinnerFilterOptionPostedItemList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPostedItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned unattached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPostedItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_posted_items, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPostedItemsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_posted_item_mask;
      View layoutPostedItemMask = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostedItemMask == null) {
        break missingId;
      }

      // Same object as rootView; this cast runs only after the mask view has been found, and
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout postedItemBase = (RelativeLayout) rootView;

      id = R.id.posted_item_rv;
      RecyclerView postedItemRv = ViewBindings.findChildViewById(rootView, id);
      if (postedItemRv == null) {
        break missingId;
      }

      // If both the spinner and swipe_refresh are missing, id holds
      // spinner_filter_option_posted_item_list when the block is left, so only the spinner is
      // named.
      id = R.id.spinner_filter_option_posted_item_list;
      FilterOptionSpinner spinnerFilterOptionPostedItemList = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFilterOptionPostedItemList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new AucFragmentPostedItemsBinding((RelativeLayout) rootView, layoutPostedItemMask,
          postedItemBase, postedItemRv, spinnerFilterOptionPostedItemList, swipeRefresh);
    }
    // Runs only after a break; the name from getResourceName is package-qualified and is joined
    // onto the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
