/*
 * Binds the booth screen layout, whose FrameLayout root holds an app bar, a header, a coupon
 * shortcut, an empty-state view, a chat floating action button, a loading ViewStub, a
 * CoordinatorLayout main content area, tabs and a ViewPager2. The header and the empty-state view
 * are wrapped in nested bindings of their own. Both inflate overloads funnel into bind, which
 * resolves the nine children by id in a fixed order. A binding is returned only when every lookup
 * succeeds; the first failure throws with that id's resource name, so callers never receive a
 * partly filled binding.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreCouponShortcutLayout;

public final class StoFragmentBoothBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  /**
   * Nested binding over the included header view; callers reach header views through it rather
   * than through fields here.
   */
  @NonNull
  public final StoIncludeBoothHeaderBinding boothHeader;

  @NonNull
  public final ECStoreCouponShortcutLayout couponShortcut;

  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final FloatingActionButton fabChat;

  /**
   * Refers to the stub found at bind time; after ViewStub.inflate the stub is removed from the
   * hierarchy, so this field does not reach the inflated loading view.
   */
  @NonNull
  public final ViewStub loadingViewstub;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager;

  private StoFragmentBoothBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull StoIncludeBoothHeaderBinding boothHeader,
      @NonNull ECStoreCouponShortcutLayout couponShortcut, @NonNull StoEmptyContentBinding emptyView,
      @NonNull FloatingActionButton fabChat, @NonNull ViewStub loadingViewstub,
      @NonNull CoordinatorLayout mainContent, @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.boothHeader = boothHeader;
    this.couponShortcut = couponShortcut;
    this.emptyView = emptyView;
    this.fabChat = fabChat;
    this.loadingViewstub = loadingViewstub;
    this.mainContent = mainContent;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentBoothBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentBoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params, and attaching is done below, so the bound view is
    // the FrameLayout root rather than the parent.
    View root = inflater.inflate(R.layout.sto_fragment_booth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentBoothBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is set before each one. When several ids are missing, the
    // exception names the first in this order, for example appbar_layout before tabs.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.booth_header;
      // The header is found as a plain View and turned into its nested binding right after the
      // null check.
      View boothHeader = ViewBindings.findChildViewById(rootView, id);
      if (boothHeader == null) {
        break missingId;
      }
      StoIncludeBoothHeaderBinding binding_boothHeader = StoIncludeBoothHeaderBinding.bind(boothHeader);

      id = R.id.coupon_shortcut;
      ECStoreCouponShortcutLayout couponShortcut = ViewBindings.findChildViewById(rootView, id);
      if (couponShortcut == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // Like the header, the empty-state view is found as a plain View and then passed to
      // StoEmptyContentBinding.bind.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.fab_chat;
      FloatingActionButton fabChat = ViewBindings.findChildViewById(rootView, id);
      if (fabChat == null) {
        break missingId;
      }

      id = R.id.loading_viewstub;
      ViewStub loadingViewstub = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewstub == null) {
        break missingId;
      }

      id = R.id.main_content;
      CoordinatorLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Every lookup succeeded; the root must be a FrameLayout or the cast throws.
      return new StoFragmentBoothBinding((FrameLayout) rootView, appbarLayout, binding_boothHeader,
          couponShortcut, binding_emptyView, fabChat, loadingViewstub, mainContent, tabs, viewPager);
    }
    // Turns the id of the failed lookup into its resource name so the exception identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
