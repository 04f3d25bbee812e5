/*
 * Gives typed access to the product-list item, a FrameLayout root holding one RecyclerView. Both
 * inflate methods finish in bind. bind looks up the single required id, throws naming it if it is
 * absent, and otherwise wraps the root and the list.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemSalesChartProductListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvProduct;

  private ShpListitemSalesChartProductListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvProduct) {
    this.rootView = rootView;
    this.rvProduct = rvProduct;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemSalesChartProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemSalesChartProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_listitem_sales_chart_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemSalesChartProductListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required view, a failure here always reports R.id.rvProduct.
      id = R.id.rvProduct;
      RecyclerView rvProduct = ViewBindings.findChildViewById(rootView, id);
      if (rvProduct == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other type throws
      // ClassCastException.
      return new ShpListitemSalesChartProductListBinding((FrameLayout) rootView, rvProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
