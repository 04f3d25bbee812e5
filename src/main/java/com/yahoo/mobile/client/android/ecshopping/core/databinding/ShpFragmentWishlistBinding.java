/*
 * Collects the views of the shp_fragment_wishlist layout into typed final fields: a recycler view,
 * a swipe-refresh container and four included layouts for empty content, the edit footer, the
 * loading state and the section header. Both inflate overloads go through bind. bind checks the
 * required children in declaration order and throws on the first one that is absent. The root must
 * be a ConstraintLayout, and it is exposed both through getRoot and as the container field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

public final class ShpFragmentWishlistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns the cast root to both.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * These are nested bindings for included layouts. Each one's own bind has already checked its
   * children by the time this instance exists.
   */
  @NonNull
  public final ShpLayoutEmptyContentBinding includeEmptyContent;

  @NonNull
  public final ShpLayoutWishlistEditFooterBinding includeFooter;

  @NonNull
  public final ShpLayoutLoadingViewBinding loadingViewLayout;

  @NonNull
  public final ShpRecyclerView recyclerView;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  @NonNull
  public final ShpListitemGenericHeaderBinding sectionHeaderLayout;

  private ShpFragmentWishlistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container,
      @NonNull ShpLayoutEmptyContentBinding includeEmptyContent,
      @NonNull ShpLayoutWishlistEditFooterBinding includeFooter,
      @NonNull ShpLayoutLoadingViewBinding loadingViewLayout,
      @NonNull ShpRecyclerView recyclerView, @NonNull ShpSwipeRefreshLayout refreshLayout,
      @NonNull ShpListitemGenericHeaderBinding sectionHeaderLayout) {
    this.rootView = rootView;
    this.container = container;
    this.includeEmptyContent = includeEmptyContent;
    this.includeFooter = includeFooter;
    this.loadingViewLayout = loadingViewLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.sectionHeaderLayout = sectionHeaderLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentWishlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent. The result is detached and carries no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentWishlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The root is added by hand below, and
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_fragment_wishlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentWishlistBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException rather than the missing-view exception below.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.include_empty_content;
      // Searches below the root by id. A null result sends control to the exception at the end of
      // the method.
      View includeEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyContent == null) {
        break missingId;
      }
      ShpLayoutEmptyContentBinding binding_includeEmptyContent = ShpLayoutEmptyContentBinding.bind(includeEmptyContent);

      id = R.id.include_footer;
      View includeFooter = ViewBindings.findChildViewById(rootView, id);
      if (includeFooter == null) {
        break missingId;
      }
      ShpLayoutWishlistEditFooterBinding binding_includeFooter = ShpLayoutWishlistEditFooterBinding.bind(includeFooter);

      id = R.id.loading_view_layout;
      View loadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewLayout == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding binding_loadingViewLayout = ShpLayoutLoadingViewBinding.bind(loadingViewLayout);

      id = R.id.recycler_view;
      // Plain views need only the null check; unlike included layouts, they are not bound any
      // further.
      ShpRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.section_header_layout;
      View sectionHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderLayout == null) {
        break missingId;
      }
      ShpListitemGenericHeaderBinding binding_sectionHeaderLayout = ShpListitemGenericHeaderBinding.bind(sectionHeaderLayout);

      return new ShpFragmentWishlistBinding((ConstraintLayout) rootView, container,
          binding_includeEmptyContent, binding_includeFooter, binding_loadingViewLayout,
          recyclerView, refreshLayout, binding_sectionHeaderLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view. For example, it names the section header if that was the first lookup to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
