/*
 * Exposes a daily-deals list whose layout root is a ShpRecyclerView, returning that one view from
 * both getRoot and rvDailyDeals. inflate creates the layout and passes the root to bind; the view
 * is attached to the parent only when asked.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;

/**
 * The whole layout is one ShpRecyclerView, so no child lookup is done.
 */
public final class ShpListitemDealsDailyDealsBinding implements ViewBinding {
    @NonNull
    private final ShpRecyclerView rootView;

/**
 * Refers to the same object as rootView, offered under a list-specific name.
 */
@NonNull
public final ShpRecyclerView rvDailyDeals;

private ShpListitemDealsDailyDealsBinding(@NonNull ShpRecyclerView rootView,
      @NonNull ShpRecyclerView rvDailyDeals) {
this.rootView = rootView;
this.rvDailyDeals = rvDailyDeals;
}

@Override
@NonNull
public ShpRecyclerView getRoot() {
    return rootView;
  }

@NonNull
public static ShpListitemDealsDailyDealsBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ShpListitemDealsDailyDealsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_deals_daily_deals, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ShpListitemDealsDailyDealsBinding bind(@NonNull View rootView) {
  // This guard is the only rejection of a null root, since no child lookup follows.
  if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException at this cast.
    return new ShpListitemDealsDailyDealsBinding((ShpRecyclerView) rootView, (ShpRecyclerView) rootView);
  }
}
