/*
 * Gives typed access to the discovery stream content layout. Its root FrameLayout holds a recycler
 * view, a swipe-refresh layout, and two included layouts wrapped as ShpLayoutLoadingViewBinding
 * and ShpLayoutEmptyContentBinding. inflate builds the tree and passes its root to bind, which
 * resolves the children in a fixed order. bind throws a NullPointerException naming the first
 * absent ID.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

public final class ShpFragmentDiscoveryStreamContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as the root view: bind assigns it from the cast root without any lookup.
   */
  @NonNull
  public final FrameLayout dealsContainer;

  @NonNull
  public final ShpRecyclerView discoveryRecyclerView;

  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  /**
   * Nested binding over the include_empty_content layout, created by passing the found include
   * root to ShpLayoutEmptyContentBinding.bind.
   */
  @NonNull
  public final ShpLayoutEmptyContentBinding includeEmptyContent;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  private ShpFragmentDiscoveryStreamContentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dealsContainer, @NonNull ShpRecyclerView discoveryRecyclerView,
      @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout,
      @NonNull ShpLayoutEmptyContentBinding includeEmptyContent,
      @NonNull ShpSwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.dealsContainer = dealsContainer;
    this.discoveryRecyclerView = discoveryRecyclerView;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
    this.includeEmptyContent = includeEmptyContent;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentDiscoveryStreamContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentDiscoveryStreamContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root instead of the parent. The
    // parent is used only for layout params until the addView below. attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_discovery_stream_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentDiscoveryStreamContentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // A root that is not a FrameLayout fails this cast with a ClassCastException before any
      // child is looked up.
      FrameLayout dealsContainer = (FrameLayout) rootView;

      id = R.id.discovery_recycler_view;
      ShpRecyclerView discoveryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (discoveryRecyclerView == null) {
        break missingId;
      }

      id = R.id.ec_loading_view_layout;
      View ecLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayout == null) {
        break missingId;
      }
      // The loading include is wrapped only after its null check passes, and the holder keeps the
      // wrapper, not the raw view.
      ShpLayoutLoadingViewBinding binding_ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayout);

      id = R.id.include_empty_content;
      View includeEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyContent == null) {
        break missingId;
      }
      // Same order as the loading include: check for null, then wrap. The next lookup runs only
      // once both steps are done.
      ShpLayoutEmptyContentBinding binding_includeEmptyContent = ShpLayoutEmptyContentBinding.bind(includeEmptyContent);

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new ShpFragmentDiscoveryStreamContentBinding((FrameLayout) rootView, dealsContainer,
          discoveryRecyclerView, binding_ecLoadingViewLayout, binding_includeEmptyContent,
          refreshLayout);
    }
    // Reached only by a break, with id holding the failed ID. For example, if both includes were
    // found but refresh_layout was not, id equals R.id.refresh_layout and its full resource name
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
