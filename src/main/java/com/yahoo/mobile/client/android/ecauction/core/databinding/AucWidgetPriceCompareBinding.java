/*
 * Binds a price-comparison widget layout with a LinearLayout root to five typed children: a search
 * container, an AdapterViewFlipper, a logo image and two texts. Either inflate method inflates the
 * layout and hands the root to bind. bind resolves all five in a fixed order and builds the
 * binding only when every one is found. The result holds direct references, so callers can fill
 * the flipper and the texts without further lookups.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucWidgetPriceCompareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout containerSearch;

  /**
   * The binding sets no adapter on this flipper; whatever it displays comes from an adapter the
   * caller attaches.
   */
  @NonNull
  public final AdapterViewFlipper flipperItem;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvPriceCompare;

  @NonNull
  public final TextView tvSearch;

  private AucWidgetPriceCompareBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout containerSearch, @NonNull AdapterViewFlipper flipperItem,
      @NonNull ImageView ivLogo, @NonNull TextView tvPriceCompare, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.containerSearch = containerSearch;
    this.flipperItem = flipperItem;
    this.ivLogo = ivLogo;
    this.tvPriceCompare = tvPriceCompare;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucWidgetPriceCompareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucWidgetPriceCompareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent's layout params apply to the root. Attaching
    // happens afterwards, and only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.auc_widget_price_compare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucWidgetPriceCompareBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookups run in this order, so when several views are missing the error names the earliest.
    // For example, with both flipper_item and tv_search absent, the message reports flipper_item.
    missingId: {
      id = R.id.container_search;
      RelativeLayout containerSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerSearch == null) {
        break missingId;
      }

      id = R.id.flipper_item;
      AdapterViewFlipper flipperItem = ViewBindings.findChildViewById(rootView, id);
      if (flipperItem == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_price_compare;
      TextView tvPriceCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceCompare == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root is not a LinearLayout.
      return new AucWidgetPriceCompareBinding((LinearLayout) rootView, containerSearch, flipperItem,
          ivLogo, tvPriceCompare, tvSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
