/*
 * Gives typed access to the two views of the sto_item_product_recommends layout, a label TextView
 * and a RecommendedProductsLayout, under a LinearLayout root. inflate builds the tree and calls
 * bind. bind looks up the label first and then the product view, and throws a NullPointerException
 * naming the first of the two that is missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedProductsLayout;

public final class StoItemProductRecommendsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView recommendedProductLabel;

  @NonNull
  public final RecommendedProductsLayout recommendedProductView;

  private StoItemProductRecommendsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView recommendedProductLabel,
      @NonNull RecommendedProductsLayout recommendedProductView) {
    this.rootView = rootView;
    this.recommendedProductLabel = recommendedProductLabel;
    this.recommendedProductView = recommendedProductView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductRecommendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductRecommendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the result is the layout's own root, which bind casts
    // to LinearLayout. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.sto_item_product_recommends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductRecommendsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked for, so after a break it names the missing view. For
    // example, if only the product view is absent, the label is found and the message names
    // recommended_product_view.
    missingId: {
      id = R.id.recommended_product_label;
      TextView recommendedProductLabel = ViewBindings.findChildViewById(rootView, id);
      if (recommendedProductLabel == null) {
        break missingId;
      }

      id = R.id.recommended_product_view;
      RecommendedProductsLayout recommendedProductView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedProductView == null) {
        break missingId;
      }

      return new StoItemProductRecommendsBinding((LinearLayout) rootView, recommendedProductLabel,
          recommendedProductView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
