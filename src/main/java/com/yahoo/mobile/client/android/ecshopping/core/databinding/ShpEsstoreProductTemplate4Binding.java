/*
 * Binds a product layout that shows four images. inflate builds the layout and calls bind on its
 * root. bind looks up the four image children one by one in a labeled block and returns a holder
 * only when all of them exist. Otherwise it breaks out and reports the first id it could not find.
 * Callers can also pass an already inflated root straight to bind.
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
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

public final class ShpEsstoreProductTemplate4Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final URLImageView productImage1;

  @NonNull
  public final URLImageView productImage2;

  @NonNull
  public final URLImageView productImage3;

  @NonNull
  public final URLImageView productImage4;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ShpEsstoreProductTemplate4Binding(@NonNull FrameLayout rootView,
      @NonNull URLImageView productImage1, @NonNull URLImageView productImage2,
      @NonNull URLImageView productImage3, @NonNull URLImageView productImage4) {
    this.rootView = rootView;
    this.productImage1 = productImage1;
    this.productImage2 = productImage2;
    this.productImage3 = productImage3;
    this.productImage4 = productImage4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that was passed to bind as rootView.
    return rootView;
  }

  @NonNull
  public static ShpEsstoreProductTemplate4Binding inflate(@NonNull LayoutInflater inflater) {
    // Leaves out the parent, so no container layout params are applied and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreProductTemplate4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives root its layout params, and false leaves the attaching to the following check.
    View root = inflater.inflate(R.layout.shp_esstore_product_template_4, parent, false);
    // When this is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreProductTemplate4Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The lookups run from image1 to image4; for example, if only image3 is absent, image1 and
      // image2 are found first and the error names product_image3.
      id = R.id.product_image1;
      URLImageView productImage1 = ViewBindings.findChildViewById(rootView, id);
      if (productImage1 == null) {
        break missingId;
      }

      id = R.id.product_image2;
      URLImageView productImage2 = ViewBindings.findChildViewById(rootView, id);
      if (productImage2 == null) {
        break missingId;
      }

      id = R.id.product_image3;
      URLImageView productImage3 = ViewBindings.findChildViewById(rootView, id);
      if (productImage3 == null) {
        break missingId;
      }

      id = R.id.product_image4;
      URLImageView productImage4 = ViewBindings.findChildViewById(rootView, id);
      if (productImage4 == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is some other view type.
      return new ShpEsstoreProductTemplate4Binding((FrameLayout) rootView, productImage1,
          productImage2, productImage3, productImage4);
    }
    // getResourceName turns the failing id into its full resource name so the exception shows
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
