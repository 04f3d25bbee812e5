/*
 * Binds a recommended-products layout: a LinearLayout root holding a header TextView and a
 * RecyclerView. Both inflate overloads feed the inflated root to bind, which builds the holder
 * only when both children are found. The container field and the root are the same LinearLayout,
 * so code may use either one.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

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

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageRecommendProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout productitemRecommendContainer;

  @NonNull
  public final TextView productitemRecommendHeader;

  @NonNull
  public final RecyclerView productitemRecommendProducts;

  private ShpLayoutItemPageRecommendProductsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productitemRecommendContainer,
      @NonNull TextView productitemRecommendHeader,
      @NonNull RecyclerView productitemRecommendProducts) {
    this.rootView = rootView;
    this.productitemRecommendContainer = productitemRecommendContainer;
    this.productitemRecommendHeader = productitemRecommendHeader;
    this.productitemRecommendProducts = productitemRecommendProducts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageRecommendProductsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageRecommendProductsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the layout parameters but is not attached by the inflater; addView below
    // does the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_layout_item_page_recommend_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageRecommendProductsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is taken from the root before any id is set; the first break comes only
      // after the header id is assigned, so id always has a value when the message is built. A
      // root that is not a LinearLayout fails here, before any lookup.
      LinearLayout productitemRecommendContainer = (LinearLayout) rootView;

      id = R.id.productitem_recommend_header;
      TextView productitemRecommendHeader = ViewBindings.findChildViewById(rootView, id);
      if (productitemRecommendHeader == null) {
        break missingId;
      }

      // Reached only when the header exists, so a layout missing both children reports only
      // productitem_recommend_header.
      id = R.id.productitem_recommend_products;
      RecyclerView productitemRecommendProducts = ViewBindings.findChildViewById(rootView, id);
      if (productitemRecommendProducts == null) {
        break missingId;
      }

      return new ShpLayoutItemPageRecommendProductsBinding((LinearLayout) rootView,
          productitemRecommendContainer, productitemRecommendHeader, productitemRecommendProducts);
    }
    // The message names the first child that was not found, using its resource name rather than
    // the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
