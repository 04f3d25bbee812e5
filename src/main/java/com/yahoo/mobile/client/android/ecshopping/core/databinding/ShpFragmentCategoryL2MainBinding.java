/*
 * Holds the views of this category layout: a toolbar with search box kept as its own nested
 * binding, a tab strip and a paging view. inflate creates the tree and passes it to bind. bind
 * checks each required id in turn and throws when one is absent, so a returned holder has all
 * three fields set.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Handles for shp_fragment_category_l2_main.
 */
public final class ShpFragmentCategoryL2MainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShpToolbarWithSearchBoxBinding toolbarContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private so that only bind, after finding every view, can build an instance.
   */
  private ShpFragmentCategoryL2MainBinding(@NonNull LinearLayout rootView, @NonNull ShpToolbarWithSearchBoxBinding toolbarContainer, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.toolbarContainer = toolbarContainer;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentCategoryL2MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentCategoryL2MainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in this call so the root is added at most once, below. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.shp_fragment_category_l2_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentCategoryL2MainBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.toolbar_container;
      View toolbarContainerView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainerView == null) {
        break missingId;
      }
      // The toolbar root becomes a nested binding as soon as it is found, ahead of the tab and
      // pager lookups.
      ShpToolbarWithSearchBoxBinding toolbarContainer = ShpToolbarWithSearchBoxBinding.bind(toolbarContainerView);

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind gets a root that is not a LinearLayout.
      return new ShpFragmentCategoryL2MainBinding((LinearLayout) rootView, toolbarContainer, tabLayout, viewPager);
    }
    // id still holds the step that broke out, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
