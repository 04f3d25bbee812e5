/*
 * Binds the best-selling-products fragment layout to typed fields. inflate builds the view tree
 * from R.layout.auc_fragment_best_selling_products and always hands it to bind. bind looks up each
 * required child by ID, wraps the empty-content and loader children in their own binding classes,
 * and stores everything in one holder whose fields never change after construction. Lookups run in
 * a fixed order and stop at the first missing ID, which becomes a NullPointerException naming that
 * resource.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;

public final class AucFragmentBestSellingProductsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind passes the cast root in for both parameters.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final AucEmptyContentBinding emptyContent;

  @NonNull
  public final AucLoadingDefaultBinding loader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  private AucFragmentBestSellingProductsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout content, @NonNull AucEmptyContentBinding emptyContent,
      @NonNull AucLoadingDefaultBinding loader, @NonNull RecyclerView recyclerView,
      @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.content = content;
    this.emptyContent = emptyContent;
    this.loader = loader;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBestSellingProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBestSellingProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can use it for layout parameters; attaching
    // happens separately below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_best_selling_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBestSellingProductsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the latest lookup, so breaking out reports exactly the view that
    // was not found; if both empty_content and loader were absent, empty_content would be named
    // because it is checked first.
    missingId: {
      // Throws ClassCastException before any lookup if the layout root is not a FrameLayout.
      FrameLayout content = (FrameLayout) rootView;

      id = R.id.empty_content;
      View emptyContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }
      // The found view is passed to AucEmptyContentBinding.bind, and only that result is kept, not
      // the raw view.
      AucEmptyContentBinding binding_emptyContent = AucEmptyContentBinding.bind(emptyContent);

      id = R.id.loader;
      View loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }
      AucLoadingDefaultBinding binding_loader = AucLoadingDefaultBinding.bind(loader);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new AucFragmentBestSellingProductsBinding((FrameLayout) rootView, content,
          binding_emptyContent, binding_loader, recyclerView, swipeRefresh);
    }
    // Reached only through a break, so id is the missing view's ID; getResourceName turns it into
    // a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
