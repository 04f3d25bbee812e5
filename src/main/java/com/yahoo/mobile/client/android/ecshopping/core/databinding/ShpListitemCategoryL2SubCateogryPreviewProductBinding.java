/*
 * Gives typed access to the preview-product list item: a ConstraintLayout root plus an
 * ECSuperImageView and four TextViews. Both inflate overloads end in bind. bind resolves and
 * checks every child before the private constructor runs. An instance therefore holds only
 * non-null views, and because every field is final it never changes after creation.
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

/**
 * Handles for shp_listitem_category_l2_sub_cateogry_preview_product.
 */
public final class ShpListitemCategoryL2SubCateogryPreviewProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final TextView promotionText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView currentPrice;

  @NonNull
  public final TextView marketPrice;

  private ShpListitemCategoryL2SubCateogryPreviewProductBinding(@NonNull ConstraintLayout rootView, @NonNull ECSuperImageView image, @NonNull TextView promotionText, @NonNull TextView title, @NonNull TextView currentPrice, @NonNull TextView marketPrice) {
    this.rootView = rootView;
    this.image = image;
    this.promotionText = promotionText;
    this.title = title;
    this.currentPrice = currentPrice;
    this.marketPrice = marketPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument overload with no parent and no attach, so no parent supplies layout
   * params for the inflated root.
   */
  @NonNull
  public static ShpListitemCategoryL2SubCateogryPreviewProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here, and the root is added by hand only when asked. The result
   * therefore wraps the inflated layout rather than the parent. Passing attachToParent true with a
   * null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ShpListitemCategoryL2SubCateogryPreviewProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_category_l2_sub_cateogry_preview_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast to ConstraintLayout throws ClassCastException for a root of any other type. A child
   * that has the right id but a different class fails at its assignment.
   */
  @NonNull
  public static ShpListitemCategoryL2SubCateogryPreviewProductBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.promotion_text;
      TextView promotionText = ViewBindings.findChildViewById(rootView, id);
      if (promotionText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.current_price;
      TextView currentPrice = ViewBindings.findChildViewById(rootView, id);
      if (currentPrice == null) {
        break missingId;
      }

      id = R.id.market_price;
      TextView marketPrice = ViewBindings.findChildViewById(rootView, id);
      if (marketPrice == null) {
        break missingId;
      }

      return new ShpListitemCategoryL2SubCateogryPreviewProductBinding((ConstraintLayout) rootView, image, promotionText, title, currentPrice, marketPrice);
    }
    // id still holds the last id tried. For example, when the image exists but promotion_text does
    // not, the message names promotion_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
