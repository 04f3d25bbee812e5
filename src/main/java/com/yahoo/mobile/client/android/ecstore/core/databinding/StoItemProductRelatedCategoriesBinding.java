/*
 * Binds the sto_item_product_related_categories layout: a LinearLayout root holding an
 * all-products MaterialButton and a second LinearLayout, productitemRelatedCategoryContainer.
 * Callers get an instance from inflate or bind and read the two final fields. bind checks the
 * button before the container and fails on the first one that is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemProductRelatedCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton productitemBtAllProducts;

  @NonNull
  public final LinearLayout productitemRelatedCategoryContainer;

  private StoItemProductRelatedCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton productitemBtAllProducts,
      @NonNull LinearLayout productitemRelatedCategoryContainer) {
    this.rootView = rootView;
    this.productitemBtAllProducts = productitemBtAllProducts;
    this.productitemRelatedCategoryContainer = productitemRelatedCategoryContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductRelatedCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductRelatedCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not the parent, because attachToParent false is passed here.
    // Attaching, when asked for, happens afterwards with addView, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.sto_item_product_related_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductRelatedCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block carries the current id to the throw below. No partly filled
    // binding is ever created.
    missingId: {
      id = R.id.productitem_bt_all_products;
      MaterialButton productitemBtAllProducts = ViewBindings.findChildViewById(rootView, id);
      if (productitemBtAllProducts == null) {
        break missingId;
      }

      id = R.id.productitem_related_category_container;
      LinearLayout productitemRelatedCategoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (productitemRelatedCategoryContainer == null) {
        break missingId;
      }

      // The cast assumes the root of the given tree is a LinearLayout. Any other class throws
      // ClassCastException before the binding exists.
      return new StoItemProductRelatedCategoriesBinding((LinearLayout) rootView,
          productitemBtAllProducts, productitemRelatedCategoryContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
