/*
 * Binds the shp_esstore_fragment_store_info layout, a CoordinatorLayout root with an app bar,
 * toolbar, nested loading layout, no-result view, NestedScrollView, LinearLayout container and two
 * TextViews. inflate inflates the layout and passes its root to bind. bind looks up each child by
 * ID in a fixed order, hands the loading layout's root View to ShpLayoutLoadingViewBinding.bind,
 * and returns the holder only when every lookup succeeds. Otherwise it throws NullPointerException
 * naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView;

public final class ShpEsstoreFragmentStoreInfoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Binding object for the nested loading layout, not the View with ID ec_loading_view_layout.
   */
  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  /**
   * Refers to the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout mainFlagshipContent;

  @NonNull
  public final LinearLayout storeInfoContentContainer;

  @NonNull
  public final NestedScrollView storeInfoContentScrollview;

  @NonNull
  public final TextView storeInfoContentTxt1;

  @NonNull
  public final TextView storeInfoContentTxt2;

  @NonNull
  public final NoResultView storeInfoNoResultView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; instances are built only by bind once every child is found.
   */
  private ShpEsstoreFragmentStoreInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar,
      @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout,
      @NonNull CoordinatorLayout mainFlagshipContent,
      @NonNull LinearLayout storeInfoContentContainer,
      @NonNull NestedScrollView storeInfoContentScrollview, @NonNull TextView storeInfoContentTxt1,
      @NonNull TextView storeInfoContentTxt2, @NonNull NoResultView storeInfoNoResultView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
    this.mainFlagshipContent = mainFlagshipContent;
    this.storeInfoContentContainer = storeInfoContentContainer;
    this.storeInfoContentScrollview = storeInfoContentScrollview;
    this.storeInfoContentTxt1 = storeInfoContentTxt1;
    this.storeInfoContentTxt2 = storeInfoContentTxt2;
    this.storeInfoNoResultView = storeInfoNoResultView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreFragmentStoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreFragmentStoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so parent only lends layout params; addView below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_esstore_fragment_store_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreFragmentStoreInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break out of this labeled block leaves it on the view
    // that was not found.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.ec_loading_view_layout;
      View ecLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayout == null) {
        break missingId;
      }
      // The found View is passed to ShpLayoutLoadingViewBinding.bind; the field stores that
      // binding, not the View.
      ShpLayoutLoadingViewBinding binding_ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayout);

      // The root view itself serves as main_flagship_content.

      id = R.id.store_info_content_container;
      LinearLayout storeInfoContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContentContainer == null) {
        break missingId;
      }

      id = R.id.store_info_content_scrollview;
      NestedScrollView storeInfoContentScrollview = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContentScrollview == null) {
        break missingId;
      }

      id = R.id.store_info_content_txt1;
      TextView storeInfoContentTxt1 = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContentTxt1 == null) {
        break missingId;
      }

      id = R.id.store_info_content_txt2;
      TextView storeInfoContentTxt2 = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContentTxt2 == null) {
        break missingId;
      }

      // This layout's no-result view uses the store_info_no_result_view ID, unlike the
      // no_result_view ID in the main-store layout.
      id = R.id.store_info_no_result_view;
      NoResultView storeInfoNoResultView = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoNoResultView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast to CoordinatorLayout for both rootView and mainFlagshipContent; any other
      // root type throws ClassCastException.
      return new ShpEsstoreFragmentStoreInfoBinding((CoordinatorLayout) rootView, appbar,
          binding_ecLoadingViewLayout, (CoordinatorLayout) rootView, storeInfoContentContainer,
          storeInfoContentScrollview, storeInfoContentTxt1, storeInfoContentTxt2,
          storeInfoNoResultView, toolbar);
    }
    // For example, if store_info_content_txt2 is absent, the lookups stop there, the no-result
    // view and toolbar are never searched, and the message names store_info_content_txt2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
