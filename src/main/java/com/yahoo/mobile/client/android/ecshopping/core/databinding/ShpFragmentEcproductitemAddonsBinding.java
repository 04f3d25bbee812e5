/*
 * Holds typed references to the views of the product add-ons layout, whose root is a LinearLayout.
 * Callers either inflate the layout, optionally adding it to a parent, or call bind on a view they
 * already inflated. Both paths end in bind, which looks up eight required children in a fixed
 * order and hands them to the private constructor. If any child is absent, bind throws a
 * NullPointerException naming the first missing one, so a returned binding has all fields
 * non-null. The fields are final, so a binding stays tied to the one view tree it was made from.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDynamicSpanRecyclerView;

public final class ShpFragmentEcproductitemAddonsBinding implements ViewBinding {
  /**
   * This is the view passed to bind, kept with its LinearLayout type so callers of getRoot need no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView bottomBar;

  @NonNull
  public final LinearLayout productAddonsContainer;

  @NonNull
  public final RelativeLayout productAddonsHeaderContainer;

  @NonNull
  public final LinearLayout productAddonsHeaderImageContainer;

  @NonNull
  public final HorizontalScrollView productAddonsHeaderImageScrollview;

  @NonNull
  public final TextView productAddonsHeaderTotalPrice;

  @NonNull
  public final TextView productAddonsHeaderTotalPriceTitle;

  @NonNull
  public final ShpDynamicSpanRecyclerView productAddonsListview;

  private ShpFragmentEcproductitemAddonsBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView bottomBar, @NonNull LinearLayout productAddonsContainer,
      @NonNull RelativeLayout productAddonsHeaderContainer,
      @NonNull LinearLayout productAddonsHeaderImageContainer,
      @NonNull HorizontalScrollView productAddonsHeaderImageScrollview,
      @NonNull TextView productAddonsHeaderTotalPrice,
      @NonNull TextView productAddonsHeaderTotalPriceTitle,
      @NonNull ShpDynamicSpanRecyclerView productAddonsListview) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.productAddonsContainer = productAddonsContainer;
    this.productAddonsHeaderContainer = productAddonsHeaderContainer;
    this.productAddonsHeaderImageContainer = productAddonsHeaderImageContainer;
    this.productAddonsHeaderImageScrollview = productAddonsHeaderImageScrollview;
    this.productAddonsHeaderTotalPrice = productAddonsHeaderTotalPrice;
    this.productAddonsHeaderTotalPriceTitle = productAddonsHeaderTotalPriceTitle;
    this.productAddonsListview = productAddonsListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, which leaves the caller to place getRoot into a view
   * hierarchy.
   */
  @NonNull
  public static ShpFragmentEcproductitemAddonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentEcproductitemAddonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout's own root rather than
    // parent. When parent is non-null it still supplies the root's layout params.
    View root = inflater.inflate(R.layout.shp_fragment_ecproductitem_addons, parent, false);
    // Attaching is done here by hand so that root stays the value to bind. Passing true requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view bound here is the one the resulting binding's getRoot returns.
    return bind(root);
  }

  @NonNull
  public static ShpFragmentEcproductitemAddonsBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, id holds its resource id.
    int id;
    // Lookups run in the order below, so when several children are missing only the first one in
    // this order is reported.
    missingId: {
      id = R.id.bottom_bar;
      // The search covers the views below rootView and returns null when none has the id. The cast
      // assumes the layout gives this id a ComposeView.
      ComposeView bottomBar = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.product_addons_container;
      LinearLayout productAddonsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (productAddonsContainer == null) {
        break missingId;
      }

      id = R.id.product_addons_header_container;
      RelativeLayout productAddonsHeaderContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (productAddonsHeaderContainer == null) {
        break missingId;
      }

      id = R.id.product_addons_header_image_container;
      LinearLayout productAddonsHeaderImageContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (productAddonsHeaderImageContainer == null) {
        break missingId;
      }

      id = R.id.product_addons_header_image_scrollview;
      HorizontalScrollView productAddonsHeaderImageScrollview = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (productAddonsHeaderImageScrollview == null) {
        break missingId;
      }

      id = R.id.product_addons_header_total_price;
      TextView productAddonsHeaderTotalPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productAddonsHeaderTotalPrice == null) {
        break missingId;
      }

      id = R.id.product_addons_header_total_price_title;
      TextView productAddonsHeaderTotalPriceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productAddonsHeaderTotalPriceTitle == null) {
        break missingId;
      }

      id = R.id.product_addons_listview;
      ShpDynamicSpanRecyclerView productAddonsListview = (ShpDynamicSpanRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (productAddonsListview == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Binding any other view type that holds these children
      // throws ClassCastException here, after all lookups have succeeded.
      return new ShpFragmentEcproductitemAddonsBinding((LinearLayout) rootView, bottomBar,
          productAddonsContainer, productAddonsHeaderContainer, productAddonsHeaderImageContainer,
          productAddonsHeaderImageScrollview, productAddonsHeaderTotalPrice,
          productAddonsHeaderTotalPriceTitle, productAddonsListview);
    }
    // For example, if the list view is absent, the message ends with id/product_addons_listview,
    // because getResourceName gives the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
