/*
 * Holds typed references to the views of the sales charts section: a ConstraintLayout root with a
 * title over a background image, a watch-all text, a TabLayout, a ViewPager2 and a RecyclerView.
 * inflate loads the layout and passes it to bind, which takes the root itself as
 * discoverySalesCharts and then resolves six children in order, throwing with the name of the
 * first absent one. Every field is non-null once bind returns, and the binding keeps no other
 * state.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsSalesChartsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, exposed as a public field of its own next to getRoot.
   */
  @NonNull
  public final ConstraintLayout discoverySalesCharts;

  @NonNull
  public final TabLayout dsSalesChartsTabLayout;

  @NonNull
  public final ViewPager2 dsSalesChartsViewpager;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ECSuperImageView titleBackground;

  @NonNull
  public final TextView watchAll;

  private ShpListitemDealsSalesChartsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout discoverySalesCharts, @NonNull TabLayout dsSalesChartsTabLayout,
      @NonNull ViewPager2 dsSalesChartsViewpager, @NonNull RecyclerView recyclerView, @NonNull TextView title,
      @NonNull ECSuperImageView titleBackground, @NonNull TextView watchAll) {
    this.rootView = rootView;
    this.discoverySalesCharts = discoverySalesCharts;
    this.dsSalesChartsTabLayout = dsSalesChartsTabLayout;
    this.dsSalesChartsViewpager = dsSalesChartsViewpager;
    this.recyclerView = recyclerView;
    this.title = title;
    this.titleBackground = titleBackground;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsSalesChartsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemDealsSalesChartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; with attachToParent true,
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.shp_listitem_deals_sales_charts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemDealsSalesChartsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast, not looked up, so it can never take the missing-view path; a root of
      // another type throws ClassCastException here, before any lookup.
      ConstraintLayout discoverySalesCharts = (ConstraintLayout) rootView;

      // Lookups run tab layout, view pager, recycler, title, background, watch-all; if both the
      // view pager and watch_all are absent, the message names ds_sales_charts_viewpager.
      id = R.id.ds_sales_charts_tab_layout;
      TabLayout dsSalesChartsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (dsSalesChartsTabLayout == null) {
        break missingId;
      }

      id = R.id.ds_sales_charts_viewpager;
      ViewPager2 dsSalesChartsViewpager = ViewBindings.findChildViewById(rootView, id);
      if (dsSalesChartsViewpager == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_background;
      ECSuperImageView titleBackground = ViewBindings.findChildViewById(rootView, id);
      if (titleBackground == null) {
        break missingId;
      }

      id = R.id.watch_all;
      TextView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as discoverySalesCharts, so both refer
      // to one view.
      return new ShpListitemDealsSalesChartsBinding((ConstraintLayout) rootView, discoverySalesCharts,
          dsSalesChartsTabLayout, dsSalesChartsViewpager, recyclerView, title, titleBackground, watchAll);
    }
    // Reached only through a break, so id holds the failed lookup; getResourceName turns it into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
