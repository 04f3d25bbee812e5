/*
 * Binds the coupon-list layout to typed fields so callers can use them instead of repeated
 * findViewById calls. inflate builds the view tree from R.layout.shp_fragment_my_coupon_list and
 * passes it to bind. bind looks up each required child in a fixed order and wraps the two included
 * layouts in their own binding classes. The root ConstraintLayout also serves as the container
 * field. A lookup that finds nothing stops binding with a NullPointerException naming the missing
 * ID, so no instance ever holds a null field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

public final class ShpFragmentMyCouponListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  @NonNull
  public final TextView filterBar;

  @NonNull
  public final ComposeView filterContentLayout;

  @NonNull
  public final ShpLayoutEmptyContentBinding includeEmptyContent;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final ShpRecyclerView recyclerView;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  /**
   * Private so instances come only from bind, which has already checked that every view is
   * present.
   */
  private ShpFragmentMyCouponListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout,
      @NonNull TextView filterBar, @NonNull ComposeView filterContentLayout,
      @NonNull ShpLayoutEmptyContentBinding includeEmptyContent, @NonNull TextView itemCount,
      @NonNull ShpRecyclerView recyclerView, @NonNull ShpSwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.container = container;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
    this.filterBar = filterBar;
    this.filterContentLayout = filterContentLayout;
    this.includeEmptyContent = includeEmptyContent;
    this.itemCount = itemCount;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentMyCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentMyCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the root's layout params come from it.
    // Attaching is then done by hand, so bind receives the inflated root rather than the parent.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_my_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentMyCouponListBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so after a break it names the view that was not
    // found. For example, if filter_bar is absent, the block exits with id still equal to
    // R.id.filter_bar.
    int id;
    missingId: {
      // The root itself is the container. findChildViewById searches only below rootView, so the
      // root is taken by cast, which throws ClassCastException if the root is not a
      // ConstraintLayout.
      final ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ec_loading_view_layout;
      View ecLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayout == null) {
        break missingId;
      }
      // The included layout's own bind checks its children and may throw before the remaining
      // lookups run.
      ShpLayoutLoadingViewBinding binding_ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayout);

      id = R.id.filter_bar;
      TextView filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = R.id.filter_content_layout;
      ComposeView filterContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterContentLayout == null) {
        break missingId;
      }

      id = R.id.include_empty_content;
      View includeEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyContent == null) {
        break missingId;
      }
      ShpLayoutEmptyContentBinding binding_includeEmptyContent = ShpLayoutEmptyContentBinding.bind(includeEmptyContent);

      id = R.id.item_count;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      ShpRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new ShpFragmentMyCouponListBinding((ConstraintLayout) rootView, container,
          binding_ecLoadingViewLayout, filterBar, filterContentLayout, binding_includeEmptyContent,
          itemCount, recyclerView, refreshLayout);
    }
    // getResourceName returns the full package:id/name form, so the message identifies exactly
    // which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
