/*
 * Holds typed references to the views of the shp_fragment_store_qna_response layout: the root
 * FrameLayout, two included sub-layouts wrapped in their own binding objects, a ShpRecyclerView
 * and a ShpSwipeRefreshLayout. Both inflate overloads end in bind. bind looks up every required
 * child by id in a fixed order. It either returns a fully populated instance or throws, naming the
 * first id it could not find. The constructor is private, so bind is the only way to get an
 * instance, and every public field is non-null once a caller holds one.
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

public final class ShpFragmentStoreQnaResponseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, obtained by casting rather than by id lookup, so it can never be the
   * missing view.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * A nested binding, so the included layout's own children are reached through this object rather
   * than through fields here.
   */
  @NonNull
  public final ShpLayoutEmptyContentBinding includeEmptyContent;

  @NonNull
  public final ShpLayoutLoadingViewBinding loadingViewLayout;

  @NonNull
  public final ShpRecyclerView recyclerView;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  private ShpFragmentStoreQnaResponseBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull ShpLayoutEmptyContentBinding includeEmptyContent,
      @NonNull ShpLayoutLoadingViewBinding loadingViewLayout,
      @NonNull ShpRecyclerView recyclerView, @NonNull ShpSwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.container = container;
    this.includeEmptyContent = includeEmptyContent;
    this.loadingViewLayout = loadingViewLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentStoreQnaResponseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToParent false even when attaching, so parent only supplies
   * layout params, and the view is then added by hand; a true flag with a null parent fails at
   * addView.
   */
  @NonNull
  public static ShpFragmentStoreQnaResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_fragment_store_qna_response, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentStoreQnaResponseBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.include_empty_content;
      View includeEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (includeEmptyContent == null) {
        break missingId;
      }
      // Binding the include can itself throw if the included layout lacks one of its own required
      // ids.
      ShpLayoutEmptyContentBinding binding_includeEmptyContent = ShpLayoutEmptyContentBinding.bind(includeEmptyContent);

      id = R.id.loading_view_layout;
      View loadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewLayout == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding binding_loadingViewLayout = ShpLayoutLoadingViewBinding.bind(loadingViewLayout);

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

      return new ShpFragmentStoreQnaResponseBinding((FrameLayout) rootView, container,
          binding_includeEmptyContent, binding_loadingViewLayout, recyclerView, refreshLayout);
    }
    // id still holds the lookup that failed; for example, if only refresh_layout is absent, the
    // message ends with the full resource name, in the form package:id/refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
