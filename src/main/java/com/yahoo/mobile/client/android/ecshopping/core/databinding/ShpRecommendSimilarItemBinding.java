/*
 * Binds a similar-item card: a constraint layout root holding a product image and a price text.
 * inflate creates the layout detached, attaching it only on request, and bind resolves the two
 * children by id before the private constructor stores them along with the root. The layout field
 * and the root refer to the same view, so either one can be used to act on the whole card.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpRecommendSimilarItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root returned by getRoot(), not a separate child.
   */
  @NonNull
  public final ConstraintLayout itemSimilarProductLayout;

  @NonNull
  public final TextView pagerItemProductPrice;

  @NonNull
  public final ECSuperImageView pagerItemRecommendImg;

  private ShpRecommendSimilarItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemSimilarProductLayout, @NonNull TextView pagerItemProductPrice,
      @NonNull ECSuperImageView pagerItemRecommendImg) {
    this.rootView = rootView;
    this.itemSimilarProductLayout = itemSimilarProductLayout;
    this.pagerItemProductPrice = pagerItemProductPrice;
    this.pagerItemRecommendImg = pagerItemRecommendImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpRecommendSimilarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpRecommendSimilarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_recommend_similar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpRecommendSimilarItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root cast comes first, so a root of any other type fails with a ClassCastException
      // before either child is searched.
      ConstraintLayout itemSimilarProductLayout = (ConstraintLayout) rootView;

      id = R.id.pager_item_product_price;
      TextView pagerItemProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (pagerItemProductPrice == null) {
        break missingId;
      }

      id = R.id.pager_item_recommend_img;
      ECSuperImageView pagerItemRecommendImg = ViewBindings.findChildViewById(rootView, id);
      if (pagerItemRecommendImg == null) {
        break missingId;
      }

      return new ShpRecommendSimilarItemBinding((ConstraintLayout) rootView,
          itemSimilarProductLayout, pagerItemProductPrice, pagerItemRecommendImg);
    }
    // Reached only when a lookup returned null. id then holds that child's id, for example
    // pager_item_recommend_img when the price exists but the image does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
