/*
 * Binds a product layout with five images and a text view. inflate inflates the layout and passes
 * its root to bind. bind first finds the text view, then the five images in order, and builds a
 * holder with final references to all six views and the root. If any lookup fails, bind stops
 * there and throws a NullPointerException naming that id, so no holder with null fields is ever
 * returned. bind also works on its own for a root inflated elsewhere.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

public final class ShpEsstoreProductTemplate5Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Unlike the image fields this is a TextView, so its found view must actually be a TextView, or
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView newProductCount;

  @NonNull
  public final URLImageView productImage1;

  @NonNull
  public final URLImageView productImage2;

  @NonNull
  public final URLImageView productImage3;

  @NonNull
  public final URLImageView productImage4;

  @NonNull
  public final URLImageView productImage5;

  /**
   * Private, so only bind creates instances, and bind does so only after all six lookups have
   * returned views.
   */
  private ShpEsstoreProductTemplate5Binding(@NonNull FrameLayout rootView,
      @NonNull TextView newProductCount, @NonNull URLImageView productImage1,
      @NonNull URLImageView productImage2, @NonNull URLImageView productImage3,
      @NonNull URLImageView productImage4, @NonNull URLImageView productImage5) {
    this.rootView = rootView;
    this.newProductCount = newProductCount;
    this.productImage1 = productImage1;
    this.productImage2 = productImage2;
    this.productImage3 = productImage3;
    this.productImage4 = productImage4;
    this.productImage5 = productImage5;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind received as rootView.
    return rootView;
  }

  @NonNull
  public static ShpEsstoreProductTemplate5Binding inflate(@NonNull LayoutInflater inflater) {
    // With no container, the root's layout attributes produce no params and the view stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreProductTemplate5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies root's layout params, and false stops the inflater from attaching, which
    // the check below then handles.
    View root = inflater.inflate(R.layout.shp_esstore_product_template_5, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreProductTemplate5Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The text view is checked before any image, so if it and product_image1 are both missing
      // the error names new_product_count.
      id = R.id.new_product_count;
      TextView newProductCount = ViewBindings.findChildViewById(rootView, id);
      if (newProductCount == null) {
        break missingId;
      }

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

      // This is the last lookup; the holder is built only once it succeeds.
      id = R.id.product_image5;
      URLImageView productImage5 = ViewBindings.findChildViewById(rootView, id);
      if (productImage5 == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout's root is not a FrameLayout.
      return new ShpEsstoreProductTemplate5Binding((FrameLayout) rootView, newProductCount,
          productImage1, productImage2, productImage3, productImage4, productImage5);
    }
    // id is the last value set before the break, and getResourceName gives it as the full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
