/*
 * Binds the auc_fragment_live_hall layout, whose root is a VerticalSwipeRefreshLayout, and exposes
 * its app bar, coordinator, infinite pager, tab layout and ViewPager2 as typed fields. inflate
 * builds the tree and hands the root to bind. bind resolves the children in a fixed order and
 * builds the instance through the private constructor.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager;

public final class AucFragmentLiveHallBinding implements ViewBinding {
  @NonNull
  private final VerticalSwipeRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinatorLiveHall;

  @NonNull
  public final InfiniteRVPager infinitePager;

  /**
   * This field and getRoot return the same object, because bind uses the root for both.
   */
  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private AucFragmentLiveHallBinding(@NonNull VerticalSwipeRefreshLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout coordinatorLiveHall,
      @NonNull InfiniteRVPager infinitePager,
      @NonNull VerticalSwipeRefreshLayout swipeRefresh, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinatorLiveHall = coordinatorLiveHall;
    this.infinitePager = infinitePager;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public VerticalSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentLiveHallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLiveHallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_live_hall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLiveHallBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // The ID that fails first in this order is the one left in id for the error message.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.coordinator_live_hall;
      CoordinatorLayout coordinatorLiveHall = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLiveHall == null) {
        break missingId;
      }

      id = R.id.infinite_pager;
      InfiniteRVPager infinitePager = ViewBindings.findChildViewById(rootView, id);
      if (infinitePager == null) {
        break missingId;
      }

      // swipeRefresh is not looked up because findChildViewById never matches the root itself, and
      // the root is this view. It is cast directly and gets no missing-ID check; a root of another
      // class throws ClassCastException.
      VerticalSwipeRefreshLayout swipeRefresh = (VerticalSwipeRefreshLayout) rootView;

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, giving the same reference as swipeRefresh.
      return new AucFragmentLiveHallBinding((VerticalSwipeRefreshLayout) rootView, appBar,
          coordinatorLiveHall, infinitePager, swipeRefresh, tabLayout, viewPager);
    }
    // Only reached after a break, with id naming the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
