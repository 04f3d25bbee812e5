/*
 * Wraps a layout whose root is itself a RecyclerOverScrollView, so there are no child lookups.
 * bind only checks for null and casts. The root is exposed both through getRoot and as
 * overScrollRecyclerView, which are the same object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.RecyclerOverScrollView;

public final class AucLandingPageLiveRoomRecyclerOverScrollViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerOverScrollView rootView;

  @NonNull
  public final RecyclerOverScrollView overScrollRecyclerView;

  private AucLandingPageLiveRoomRecyclerOverScrollViewBinding(
      @NonNull RecyclerOverScrollView rootView,
      @NonNull RecyclerOverScrollView overScrollRecyclerView) {
    this.rootView = rootView;
    this.overScrollRecyclerView = overScrollRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerOverScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageLiveRoomRecyclerOverScrollViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageLiveRoomRecyclerOverScrollViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only uses parent for layout params; the separate
    // addView below does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_landing_page_live_room_recycler_over_scroll_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageLiveRoomRecyclerOverScrollViewBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast below, be stored in the binding, and
    // only fail later, far from the cause.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    RecyclerOverScrollView overScrollRecyclerView = (RecyclerOverScrollView) rootView;

    return new AucLandingPageLiveRoomRecyclerOverScrollViewBinding((RecyclerOverScrollView) rootView,
      overScrollRecyclerView);
  }
}
