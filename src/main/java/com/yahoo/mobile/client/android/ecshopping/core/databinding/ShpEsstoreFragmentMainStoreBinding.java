/*
 * Binds the shp_esstore_fragment_main_store layout, a CoordinatorLayout root holding an app bar,
 * collapsing toolbar, tabs, ViewPager, no-result view, toolbar and two nested layouts. inflate
 * inflates the layout and hands its root to bind. bind looks up each required child in a fixed
 * order and passes the root views of the two nested layouts to the bind methods of their own
 * binding classes. The first child not found ends binding with a NullPointerException naming its
 * ID, so a returned holder has every field set.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView;

public final class ShpEsstoreFragmentMainStoreBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ShpCollapsingToolbarLayout collapsingToolbar;

  /**
   * Holds the binding object for the loading layout, not the View found under
   * ec_loading_view_layout.
   */
  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  /**
   * Set to the root itself in bind, so this field and getRoot return the same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout mainFlagshipContent;

  @NonNull
  public final NoResultView noResultView;

  @NonNull
  public final ShpEsstoreStoreMainHeaderBinding storeCollapsingHeaderContent;

  @NonNull
  public final ViewPager tabViewpager;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final MaterialToolbar toolbar;

  private ShpEsstoreFragmentMainStoreBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ShpCollapsingToolbarLayout collapsingToolbar,
      @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout,
      @NonNull CoordinatorLayout mainFlagshipContent, @NonNull NoResultView noResultView,
      @NonNull ShpEsstoreStoreMainHeaderBinding storeCollapsingHeaderContent,
      @NonNull ViewPager tabViewpager, @NonNull TabLayout tabs, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
    this.mainFlagshipContent = mainFlagshipContent;
    this.noResultView = noResultView;
    this.storeCollapsingHeaderContent = storeCollapsingHeaderContent;
    this.tabViewpager = tabViewpager;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreFragmentMainStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreFragmentMainStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so parent only supplies layout params; attachToParent
    // true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.shp_esstore_fragment_main_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreFragmentMainStoreBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so breaking out of this labeled block leaves id on the view that
    // was missing.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      ShpCollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.ec_loading_view_layout;
      View ecLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayout == null) {
        break missingId;
      }
      // The View found above is passed to ShpLayoutLoadingViewBinding.bind, and the field stores
      // that binding instead of the View.
      ShpLayoutLoadingViewBinding binding_ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayout);

      // The root view itself serves as main_flagship_content.

      id = R.id.no_result_view;
      NoResultView noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }

      id = R.id.store_collapsing_header_content;
      View storeCollapsingHeaderContent = ViewBindings.findChildViewById(rootView, id);
      if (storeCollapsingHeaderContent == null) {
        break missingId;
      }
      // Same wrapping as the loading view: the header View becomes a
      // ShpEsstoreStoreMainHeaderBinding before the remaining lookups run.
      ShpEsstoreStoreMainHeaderBinding binding_storeCollapsingHeaderContent = ShpEsstoreStoreMainHeaderBinding.bind(storeCollapsingHeaderContent);

      id = R.id.tab_viewpager;
      ViewPager tabViewpager = ViewBindings.findChildViewById(rootView, id);
      if (tabViewpager == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast to CoordinatorLayout twice, once for the root and once for
      // mainFlagshipContent; a root of another type throws ClassCastException.
      return new ShpEsstoreFragmentMainStoreBinding((CoordinatorLayout) rootView, appbar,
          collapsingToolbar, binding_ecLoadingViewLayout, (CoordinatorLayout) rootView,
          noResultView, binding_storeCollapsingHeaderContent, tabViewpager, tabs, toolbar);
    }
    // Reached only through a break. For example, a layout lacking tabs fails here with the name of
    // the tabs ID, after appbar through tab_viewpager were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
