/*
 * Binds the merchant list layout to a ConstraintLayout root and four required children. The empty
 * view is a nested YmncEmptyviewBinding built from the view under ymnc_empty_view, so this binding
 * depends on that class's bind and its cast. inflate produces the root, and bind resolves and
 * validates every child.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.databinding.YmncEmptyviewBinding;

/**
 * Binding for the merchant list screen: the pull-to-refresh list of merchants, a stub for the loading view and the empty view.
 */
public final class YmncFragmentMerchantListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding, not a view; reach the MNCEmptyView through its fields.
   */
  @NonNull
  public final YmncEmptyviewBinding ymncEmptyView;

  /**
   * A ViewStub; inflating it replaces the stub in the hierarchy, so this field then refers to a
   * detached view.
   */
  @NonNull
  public final ViewStub ymncLoadingStub;

  @NonNull
  public final RecyclerView ymncRecyclerView;

  @NonNull
  public final SwipeRefreshLayout ymncSwipeRefreshLayout;

  private YmncFragmentMerchantListBinding(@NonNull ConstraintLayout rootView, @NonNull YmncEmptyviewBinding ymncEmptyView, @NonNull ViewStub ymncLoadingStub, @NonNull RecyclerView ymncRecyclerView, @NonNull SwipeRefreshLayout ymncSwipeRefreshLayout) {
    this.rootView = rootView;
    this.ymncEmptyView = ymncEmptyView;
    this.ymncLoadingStub = ymncLoadingStub;
    this.ymncRecyclerView = ymncRecyclerView;
    this.ymncSwipeRefreshLayout = ymncSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentMerchantListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentMerchantListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is the layout's own; attachToParent true then adds it
    // by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.ymnc_fragment_merchant_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentMerchantListBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ymnc_empty_view;
      // Looked up as a plain View, so no cast happens here; the type check is left to the nested
      // bind below.
      View ymncEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ymncEmptyView == null) {
        break missingId;
      }
      // Binding the included view casts it to MNCEmptyView, so a view of another class under
      // ymnc_empty_view throws ClassCastException here; its null check cannot fire because null
      // already broke out above.
      YmncEmptyviewBinding binding_ymncEmptyView = YmncEmptyviewBinding.bind(ymncEmptyView);

      id = R.id.ymnc_loading_stub;
      ViewStub ymncLoadingStub = ViewBindings.findChildViewById(rootView, id);
      if (ymncLoadingStub == null) {
        break missingId;
      }

      id = R.id.ymnc_recycler_view;
      RecyclerView ymncRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ymncRecyclerView == null) {
        break missingId;
      }

      id = R.id.ymnc_swipe_refresh_layout;
      SwipeRefreshLayout ymncSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (ymncSwipeRefreshLayout == null) {
        break missingId;
      }

      // Built only after all four lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException on this cast.
      return new YmncFragmentMerchantListBinding((ConstraintLayout) rootView, binding_ymncEmptyView, ymncLoadingStub, ymncRecyclerView, ymncSwipeRefreshLayout);
    }
    // Example: without ymnc_swipe_refresh_layout, id holds that id and the message names
    // package:id/ymnc_swipe_refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
