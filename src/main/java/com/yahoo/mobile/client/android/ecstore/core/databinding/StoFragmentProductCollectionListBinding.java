/*
 * Binds the product collection list layout, whose root is an ECSwipeRefreshLayout wrapping a
 * no-result block and a RecyclerView. inflate creates the tree and hands it to bind. bind looks up
 * the two child parts by id and reuses the root for the refresh layout field. It then returns the
 * holder or throws an exception naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentProductCollectionListBinding implements ViewBinding {
  @NonNull
  private final ECSwipeRefreshLayout rootView;

  /**
   * Holds the nested binding made from the no_result_view view, not that view itself.
   */
  @NonNull
  public final StoItemNoResultBinding noResultView;

  @NonNull
  public final RecyclerView productCollectionList;

  /**
   * This is the same object as rootView; bind takes it from the root cast rather than from an id
   * lookup.
   */
  @NonNull
  public final ECSwipeRefreshLayout productCollectionRefreshLayout;

  private StoFragmentProductCollectionListBinding(@NonNull ECSwipeRefreshLayout rootView,
      @NonNull StoItemNoResultBinding noResultView,
      @NonNull RecyclerView productCollectionList,
      @NonNull ECSwipeRefreshLayout productCollectionRefreshLayout) {
    this.rootView = rootView;
    this.noResultView = noResultView;
    this.productCollectionList = productCollectionList;
    this.productCollectionRefreshLayout = productCollectionRefreshLayout;
  }

  @Override
  @NonNull
  public ECSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentProductCollectionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentProductCollectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root instead of the parent, and the parent is
    // attached by hand afterwards. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_product_collection_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentProductCollectionListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // For example, if no_result_view exists but product_collection_list does not, the block exits
    // with id set to R.id.product_collection_list.
    missingId: {
      View noResultView;
      id = R.id.no_result_view;
      noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }
      // The nested binding is built before the list lookup, so its own checks run first.
      StoItemNoResultBinding binding_noResultView = StoItemNoResultBinding.bind(noResultView);

      RecyclerView productCollectionList;
      id = R.id.product_collection_list;
      productCollectionList = ViewBindings.findChildViewById(rootView, id);
      if (productCollectionList == null) {
        break missingId;
      }

      // The refresh layout is the root itself, so it can never be reported missing. A root of any
      // other type fails this cast with ClassCastException.
      ECSwipeRefreshLayout productCollectionRefreshLayout = (ECSwipeRefreshLayout) rootView;

      return new StoFragmentProductCollectionListBinding((ECSwipeRefreshLayout) rootView,
          binding_noResultView, productCollectionList, productCollectionRefreshLayout);
    }
    // The resource name comes back as package:id/entry and becomes the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
