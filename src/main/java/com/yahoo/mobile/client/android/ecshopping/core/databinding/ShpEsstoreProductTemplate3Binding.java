/*
 * Binds a product layout that shows three images. inflate inflates the layout and passes its root
 * to bind. bind checks the three image ids in a fixed order and builds a holder whose final fields
 * point at the found views and the root. A missing view ends bind with a NullPointerException
 * instead of a partly filled holder.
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

public final class ShpEsstoreProductTemplate3Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final URLImageView productImage1;

  @NonNull
  public final URLImageView productImage2;

  @NonNull
  public final URLImageView productImage3;

  /**
   * Private, so every instance comes from bind, which has already checked that none of the views
   * is null.
   */
  private ShpEsstoreProductTemplate3Binding(@NonNull FrameLayout rootView,
      @NonNull URLImageView productImage1, @NonNull URLImageView productImage2,
      @NonNull URLImageView productImage3) {
    this.rootView = rootView;
    this.productImage1 = productImage1;
    this.productImage2 = productImage2;
    this.productImage3 = productImage3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Gives back the FrameLayout that bind was handed as rootView.
    return rootView;
  }

  @NonNull
  public static ShpEsstoreProductTemplate3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreProductTemplate3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent to the inflater sets up root's layout params, and false defers the attaching
    // to the check below.
    View root = inflater.inflate(R.layout.shp_esstore_product_template_3, parent, false);
    // attachToParent of true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreProductTemplate3Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.product_image1;
      URLImageView productImage1 = ViewBindings.findChildViewById(rootView, id);
      if (productImage1 == null) {
        break missingId;
      }

      // The checks run in order, so with image1 present and image2 and image3 missing, the error
      // names product_image2.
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

      // Throws ClassCastException when the layout's root is not a FrameLayout.
      return new ShpEsstoreProductTemplate3Binding((FrameLayout) rootView, productImage1,
          productImage2, productImage3);
    }
    // id holds whichever lookup failed last, and getResourceName turns that number into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
