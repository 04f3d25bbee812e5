/*
 * Gives typed access to the discovery stream layout. It covers the app bar, collapsing toolbar,
 * coordinator, tab and filter controls, view pager, two ViewStubs and two included layouts.
 * inflate builds the tree and passes its root to bind, which looks each child up by ID in a fixed
 * order. bind stops at the first absent ID and reports it by resource name in a
 * NullPointerException. Included layouts are wrapped in their own binding objects. The root
 * FrameLayout is stored both as the root and as dealsContainer, so those two return one object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout;

public final class ShpFragmentDiscoveryStreamBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageView btnExpandTabDivider;

  @NonNull
  public final ImageButton btnExpandTabFilter;

  @NonNull
  public final ShpCollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout dealsContainer;

  /**
   * Held as the stub itself. After ViewStub.inflate() the stub is removed from its parent and
   * replaced, so this field keeps pointing at the stub, not at the inflated content.
   */
  @NonNull
  public final ViewStub dsCampaignView;

  /**
   * Nested binding over the included nps_entry layout, built in bind from the view found under
   * that ID.
   */
  @NonNull
  public final ShpLayoutNpsEntryBinding npsEntry;

  /**
   * Also a ViewStub reference, so it has the same behaviour after inflation as dsCampaignView.
   */
  @NonNull
  public final ViewStub shpCouponReminder;

  @NonNull
  public final LinearLayout tabFilterContainer;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Nested binding over the included toolbar_with_search_box layout. Its children are reached
   * through this object rather than through fields here.
   */
  @NonNull
  public final ShpToolbarWithSearchBoxBinding toolbarWithSearchBox;

  @NonNull
  public final ViewPager viewPager;

  private ShpFragmentDiscoveryStreamBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ImageView btnExpandTabDivider,
      @NonNull ImageButton btnExpandTabFilter,
      @NonNull ShpCollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinator, @NonNull FrameLayout dealsContainer,
      @NonNull ViewStub dsCampaignView, @NonNull ShpLayoutNpsEntryBinding npsEntry,
      @NonNull ViewStub shpCouponReminder, @NonNull LinearLayout tabFilterContainer,
      @NonNull TabLayout tabLayout, @NonNull ShpToolbarWithSearchBoxBinding toolbarWithSearchBox,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnExpandTabDivider = btnExpandTabDivider;
    this.btnExpandTabFilter = btnExpandTabFilter;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.dealsContainer = dealsContainer;
    this.dsCampaignView = dsCampaignView;
    this.npsEntry = npsEntry;
    this.shpCouponReminder = shpCouponReminder;
    this.tabFilterContainer = tabFilterContainer;
    this.tabLayout = tabLayout;
    this.toolbarWithSearchBox = toolbarWithSearchBox;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentDiscoveryStreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentDiscoveryStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root rather than the
    // parent. The parent still supplies layout params, and attaching is done below. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_discovery_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentDiscoveryStreamBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    // Each null check breaks out of this block with id set to the failing ID, so views later in
    // the order are never looked up.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btn_expand_tab_divider;
      ImageView btnExpandTabDivider = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandTabDivider == null) {
        break missingId;
      }

      id = R.id.btn_expand_tab_filter;
      ImageButton btnExpandTabFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandTabFilter == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      ShpCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      // The container is the root itself, taken here without a lookup, so it can never be the
      // reported missing view. A non-FrameLayout root throws ClassCastException here.
      FrameLayout dealsContainer = (FrameLayout) rootView;

      id = R.id.ds_campaign_view;
      ViewStub dsCampaignView = ViewBindings.findChildViewById(rootView, id);
      if (dsCampaignView == null) {
        break missingId;
      }

      id = R.id.nps_entry;
      View npsEntry = ViewBindings.findChildViewById(rootView, id);
      if (npsEntry == null) {
        break missingId;
      }
      // The include root is wrapped only after its null check; the holder stores the wrapper, not
      // the raw view.
      ShpLayoutNpsEntryBinding binding_npsEntry = ShpLayoutNpsEntryBinding.bind(npsEntry);

      id = R.id.shp_coupon_reminder;
      ViewStub shpCouponReminder = ViewBindings.findChildViewById(rootView, id);
      if (shpCouponReminder == null) {
        break missingId;
      }

      id = R.id.tab_filter_container;
      LinearLayout tabFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabFilterContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_with_search_box;
      View toolbarWithSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWithSearchBox == null) {
        break missingId;
      }
      // Same pattern as nps_entry: the found view is turned into a nested binding before the next
      // lookup.
      ShpToolbarWithSearchBoxBinding binding_toolbarWithSearchBox = ShpToolbarWithSearchBoxBinding.bind(toolbarWithSearchBox);

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ShpFragmentDiscoveryStreamBinding((FrameLayout) rootView, appbar,
          btnExpandTabDivider, btnExpandTabFilter, collapsingToolbar, coordinator, dealsContainer,
          dsCampaignView, binding_npsEntry, shpCouponReminder, tabFilterContainer, tabLayout,
          binding_toolbarWithSearchBox, viewPager);
    }
    // For example, if every check up to tab_layout passed but tab_layout is absent, id was last
    // set to R.id.tab_layout. getResourceName then gives its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
