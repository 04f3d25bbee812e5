/*
 * Binds the shp_esstore_coupon_products_template_4 layout, a ConstraintLayout root with four
 * required ECSuperImageView children, product_image1 through product_image4. inflate inflates the
 * layout, optionally attaches it to parent, and passes the root to bind. bind looks the children
 * up in numeric order and builds the holder only when all four are found. Otherwise it throws
 * NullPointerException naming the first missing one.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpEsstoreCouponProductsTemplate4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView productImage1;

  @NonNull
  public final ECSuperImageView productImage2;

  @NonNull
  public final ECSuperImageView productImage3;

  @NonNull
  public final ECSuperImageView productImage4;

  private ShpEsstoreCouponProductsTemplate4Binding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView productImage1, @NonNull ECSuperImageView productImage2,
      @NonNull ECSuperImageView productImage3, @NonNull ECSuperImageView productImage4) {
    this.rootView = rootView;
    this.productImage1 = productImage1;
    this.productImage2 = productImage2;
    this.productImage3 = productImage3;
    this.productImage4 = productImage4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreCouponProductsTemplate4Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreCouponProductsTemplate4Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only lends layout params; attaching happens through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_esstore_coupon_products_template_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreCouponProductsTemplate4Binding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it on the failed ID. If
    // product_image3 is absent, the message names product_image3 and product_image4 is never
    // searched.
    missingId: {
      id = R.id.product_image1;
      ECSuperImageView productImage1 = ViewBindings.findChildViewById(rootView, id);
      if (productImage1 == null) {
        break missingId;
      }

      id = R.id.product_image2;
      ECSuperImageView productImage2 = ViewBindings.findChildViewById(rootView, id);
      if (productImage2 == null) {
        break missingId;
      }

      id = R.id.product_image3;
      ECSuperImageView productImage3 = ViewBindings.findChildViewById(rootView, id);
      if (productImage3 == null) {
        break missingId;
      }

      id = R.id.product_image4;
      ECSuperImageView productImage4 = ViewBindings.findChildViewById(rootView, id);
      if (productImage4 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other type throws
      // ClassCastException.
      return new ShpEsstoreCouponProductsTemplate4Binding((ConstraintLayout) rootView, productImage1,
          productImage2, productImage3, productImage4);
    }
    // getResourceName turns the numeric ID into its resource name for the message; this line is
    // reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
