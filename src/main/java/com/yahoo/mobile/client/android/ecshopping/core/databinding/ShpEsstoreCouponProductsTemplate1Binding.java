/*
 * Binds the shp_esstore_coupon_products_template_1 layout, a FrameLayout root holding one required
 * ECSuperImageView with ID product_image1. Both inflate overloads inflate the layout and pass its
 * root to bind. bind looks up that child and builds the holder, or throws NullPointerException
 * naming the ID when the child is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpEsstoreCouponProductsTemplate1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView productImage1;

  /**
   * Private, so instances come only from bind after the child has been found.
   */
  private ShpEsstoreCouponProductsTemplate1Binding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView productImage1) {
    this.rootView = rootView;
    this.productImage1 = productImage1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreCouponProductsTemplate1Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreCouponProductsTemplate1Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed false and addView below does any attaching, so parent only supplies
    // layout params; attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.shp_esstore_coupon_products_template_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreCouponProductsTemplate1Binding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still set, so the code after the
    // block names the missing view.
    missingId: {
      id = R.id.product_image1;
      ECSuperImageView productImage1 = ViewBindings.findChildViewById(rootView, id);
      if (productImage1 == null) {
        break missingId;
      }

      return new ShpEsstoreCouponProductsTemplate1Binding((FrameLayout) rootView, productImage1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
