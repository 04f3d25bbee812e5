/*
 * Binds the auc_item_page_recommended_products_section layout, whose root is a LinearLayout, to a
 * title TextView and a RecyclerView. inflate hands the inflated root to bind, which resolves both
 * children by ID in order. bind throws NullPointerException naming the first one missing, so a
 * returned binding always has all fields set.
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

public final class AucItemPageRecommendedProductsSectionBinding implements ViewBinding {
  /**
   * The root type here is LinearLayout, so getRoot returns a LinearLayout and bind casts the root
   * to it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind takes it from the root instead of from a
   * child lookup.
   */
  @NonNull
  public final LinearLayout productItemInStoreRelatedProductsContainer;

  @NonNull
  public final TextView productItemInStoreRelatedProductsTitle;

  @NonNull
  public final RecyclerView rvProductItemRelatedInStoreProducts;

  private AucItemPageRecommendedProductsSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productItemInStoreRelatedProductsContainer,
      @NonNull TextView productItemInStoreRelatedProductsTitle,
      @NonNull RecyclerView rvProductItemRelatedInStoreProducts) {
    this.rootView = rootView;
    this.productItemInStoreRelatedProductsContainer = productItemInStoreRelatedProductsContainer;
    this.productItemInStoreRelatedProductsTitle = productItemInStoreRelatedProductsTitle;
    this.rvProductItemRelatedInStoreProducts = rvProductItemRelatedInStoreProducts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageRecommendedProductsSectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent there are no container layout params and no attachment, so the caller must
    // add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageRecommendedProductsSectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_item_page_recommended_products_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageRecommendedProductsSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Throws ClassCastException if the inflated or passed-in root is not a LinearLayout.
      LinearLayout productItemInStoreRelatedProductsContainer = (LinearLayout) rootView;

      id = R.id.product_item_in_store_related_products_title;
      TextView productItemInStoreRelatedProductsTitle = ViewBindings.findChildViewById(rootView, id);
      if (productItemInStoreRelatedProductsTitle == null) {
        break missingId;
      }

      // The RecyclerView is checked after the title, so if both are missing the error names the
      // title ID.
      id = R.id.rv_product_item_related_in_store_products;
      RecyclerView rvProductItemRelatedInStoreProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProductItemRelatedInStoreProducts == null) {
        break missingId;
      }

      return new AucItemPageRecommendedProductsSectionBinding((LinearLayout) rootView,
          productItemInStoreRelatedProductsContainer, productItemInStoreRelatedProductsTitle,
          rvProductItemRelatedInStoreProducts);
    }
    // Example: if only the RecyclerView is missing, id was last set to
    // rv_product_item_related_in_store_products. getResourceName then gives its package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
