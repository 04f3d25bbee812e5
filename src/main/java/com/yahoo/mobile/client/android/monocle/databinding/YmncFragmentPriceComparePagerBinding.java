/*
 * Gives typed access to the views of the ymnc_fragment_price_compare_pager layout, whose root is a
 * LinearLayout holding a FrameLayout container and a TabLayout. Both inflate overloads build the
 * view tree and hand its root to bind. bind finds the two children by id and calls the private
 * constructor, so a binding only exists once both views were found. Code that already holds an
 * inflated tree can call bind directly. The fields are final and set once, so a binding never
 * changes after bind returns.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.monocle.R;

/**
 * Handles for ymnc_fragment_price_compare_pager.
 */
public final class YmncFragmentPriceComparePagerBinding implements ViewBinding {
  /**
   * The same view object that was passed to bind; getRoot returns it typed as the LinearLayout
   * that the cast in bind requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout ymncPriceComparePagerContainer;

  @NonNull
  public final TabLayout ymncPriceCompareTabLayout;

  private YmncFragmentPriceComparePagerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout ymncPriceComparePagerContainer, @NonNull TabLayout ymncPriceCompareTabLayout) {
    this.rootView = rootView;
    this.ymncPriceComparePagerContainer = ymncPriceComparePagerContainer;
    this.ymncPriceCompareTabLayout = ymncPriceCompareTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentPriceComparePagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentPriceComparePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns this layout's own root rather than parent,
    // which bind needs; parent still supplies the layout params.
    View root = inflater.inflate(R.layout.ymnc_fragment_price_compare_pager, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentPriceComparePagerBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.ymnc_price_compare_pager_container;
      FrameLayout ymncPriceComparePagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (ymncPriceComparePagerContainer == null) {
        break missingId;
      }

      id = R.id.ymnc_price_compare_tab_layout;
      TabLayout ymncPriceCompareTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (ymncPriceCompareTabLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new YmncFragmentPriceComparePagerBinding((LinearLayout) rootView, ymncPriceComparePagerContainer, ymncPriceCompareTabLayout);
    }
    // Reached only through a break, so id holds the lookup that failed; for example, if the
    // container was found but the tab layout was not, this names the tab layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
