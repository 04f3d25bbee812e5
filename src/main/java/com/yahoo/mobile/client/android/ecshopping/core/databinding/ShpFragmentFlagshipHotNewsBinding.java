/*
 * Binds the shp_fragment_flagship_hot_news layout, whose root is a swipe-refresh layout holding a
 * hot-news recycler view. inflate feeds the new root to bind. bind looks up the one required child
 * and reuses the root itself for the second field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpHotNewsRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

public final class ShpFragmentFlagshipHotNewsBinding implements ViewBinding {
  @NonNull
  private final ShpSwipeRefreshLayout rootView;

  @NonNull
  public final ShpHotNewsRecyclerView contentRecycler;

  /**
   * Same object as the root: bind takes it from a cast of rootView, not from a lookup.
   */
  @NonNull
  public final ShpSwipeRefreshLayout rootLayout;

  private ShpFragmentFlagshipHotNewsBinding(@NonNull ShpSwipeRefreshLayout rootView,
      @NonNull ShpHotNewsRecyclerView contentRecycler,
      @NonNull ShpSwipeRefreshLayout rootLayout) {
    this.rootView = rootView;
    this.contentRecycler = contentRecycler;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ShpSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentFlagshipHotNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFlagshipHotNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_fragment_flagship_hot_news, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFlagshipHotNewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // content_recycler is the only id searched, so it is the only name the missing-view error
      // can report.
      id = R.id.content_recycler;
      ShpHotNewsRecyclerView contentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contentRecycler == null) {
        break missingId;
      }

      // This cast runs after the lookup, so a root of the wrong type that still holds
      // content_recycler fails with ClassCastException instead of the missing-view error.
      ShpSwipeRefreshLayout rootLayout = (ShpSwipeRefreshLayout) rootView;

      return new ShpFragmentFlagshipHotNewsBinding((ShpSwipeRefreshLayout) rootView, contentRecycler,
          rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
