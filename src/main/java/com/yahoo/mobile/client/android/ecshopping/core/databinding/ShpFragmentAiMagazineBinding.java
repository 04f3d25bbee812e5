/*
 * Binds the AI magazine fragment layout, a coordinator root holding a swipe-refresh layout and a
 * recycler view. inflate builds the tree and forwards it to bind. bind casts the root and looks up
 * the two children by ID, throwing with the missing view's resource name if either is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;

public final class ShpFragmentAiMagazineBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ShpRecyclerView aiMagazineRecyclerView;

  /**
   * Same object as rootView, so the root is also exposed under its layout ID.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  private ShpFragmentAiMagazineBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ShpRecyclerView aiMagazineRecyclerView, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ShpSwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.aiMagazineRecyclerView = aiMagazineRecyclerView;
    this.coordinatorLayout = coordinatorLayout;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentAiMagazineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentAiMagazineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the coordinator itself; attachToParent true then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.shp_fragment_ai_magazine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentAiMagazineBinding bind(@NonNull View rootView) {
    // Tracks the ID last looked up, so the exception after the labeled block names the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.ai_magazine_recycler_view;
      ShpRecyclerView aiMagazineRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineRecyclerView == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so it needs no null check; a root of another
      // type throws ClassCastException here, after the recycler view was already found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Checked after the recycler view, so when both are absent only ai_magazine_recycler_view
      // appears in the message.
      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new ShpFragmentAiMagazineBinding((CoordinatorLayout) rootView, aiMagazineRecyclerView,
          coordinatorLayout, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
