/*
 * Wraps a LinearLayout-rooted section holding a RecyclerView, a see-all text and an
 * MNCPoweredByFeebeeView, exposing each through a typed field. The inflate overloads build the
 * views from the layout resource and pass the root to bind. bind reuses the root as the items
 * container and then checks the three children in order. It constructs the binding only when all
 * three are found.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.MNCPoweredByFeebeeView;

public final class AucLandingPagePriceComparisonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, cast once in bind.
   */
  @NonNull
  public final LinearLayout landingPagePriceComparisonItems;

  @NonNull
  public final MNCPoweredByFeebeeView landingPagePriceComparisonPowerByFeebee;

  @NonNull
  public final RecyclerView landingPagePriceComparisonRecyclerView;

  @NonNull
  public final TextView tvSeeAll;

  private AucLandingPagePriceComparisonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout landingPagePriceComparisonItems,
      @NonNull MNCPoweredByFeebeeView landingPagePriceComparisonPowerByFeebee,
      @NonNull RecyclerView landingPagePriceComparisonRecyclerView, @NonNull TextView tvSeeAll) {
    this.rootView = rootView;
    this.landingPagePriceComparisonItems = landingPagePriceComparisonItems;
    this.landingPagePriceComparisonPowerByFeebee = landingPagePriceComparisonPowerByFeebee;
    this.landingPagePriceComparisonRecyclerView = landingPagePriceComparisonRecyclerView;
    this.tvSeeAll = tvSeeAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePriceComparisonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePriceComparisonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent without adding the view. addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_landing_page_price_comparison, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePriceComparisonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Reusing the root needs no lookup, so this step cannot hit the missing-view path. A root
      // that is not a LinearLayout throws ClassCastException here instead.
      LinearLayout landingPagePriceComparisonItems = (LinearLayout) rootView;

      // Lookups run in field order. If both the recycler view and tv_see_all are absent, the
      // message names only landing_page_price_comparison_recycler_view.
      id = R.id.landing_page_price_comparison_power_by_feebee;
      MNCPoweredByFeebeeView landingPagePriceComparisonPowerByFeebee = ViewBindings.findChildViewById(rootView, id);
      if (landingPagePriceComparisonPowerByFeebee == null) {
        break missingId;
      }

      id = R.id.landing_page_price_comparison_recycler_view;
      RecyclerView landingPagePriceComparisonRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (landingPagePriceComparisonRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_see_all;
      TextView tvSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeAll == null) {
        break missingId;
      }

      return new AucLandingPagePriceComparisonBinding((LinearLayout) rootView,
          landingPagePriceComparisonItems, landingPagePriceComparisonPowerByFeebee,
          landingPagePriceComparisonRecyclerView, tvSeeAll);
    }
    // id holds whichever of the three lookups returned null. Its full resource name is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
