/*
 * Holds typed references to a FrameLayout-rooted product template: one count text view and six
 * URLImageView slots. Instances come only through bind, called either directly on an existing view
 * or through the inflate overloads, which build the view tree and pass its root on. bind looks up
 * the seven children in field order. It returns a binding only when all of them are found and
 * otherwise throws, naming the first missing id.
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

public final class ShpEsstoreProductTemplate6Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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

  @NonNull
  public final URLImageView productImage6;

  private ShpEsstoreProductTemplate6Binding(@NonNull FrameLayout rootView,
      @NonNull TextView newProductCount, @NonNull URLImageView productImage1,
      @NonNull URLImageView productImage2, @NonNull URLImageView productImage3,
      @NonNull URLImageView productImage4, @NonNull URLImageView productImage5,
      @NonNull URLImageView productImage6) {
    this.rootView = rootView;
    this.newProductCount = newProductCount;
    this.productImage1 = productImage1;
    this.productImage2 = productImage2;
    this.productImage3 = productImage3;
    this.productImage4 = productImage4;
    this.productImage5 = productImage5;
    this.productImage6 = productImage6;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreProductTemplate6Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and stays detached, so the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreProductTemplate6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so inflation can create layout params for it, while attaching is left
    // to addView below; with attachToParent true the parent must therefore be non-null.
    View root = inflater.inflate(R.layout.shp_esstore_product_template_6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreProductTemplate6Binding bind(@NonNull View rootView) {
    // Holds the id being searched; when a lookup breaks out of the labeled block, this value names
    // the view that was missing.
    int id;
    missingId: {
      id = R.id.new_product_count;
      // findChildViewById searches the root's descendants, not the root itself; because the
      // lookups run in this order, only the first missing view is reported.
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

      id = R.id.product_image5;
      URLImageView productImage5 = ViewBindings.findChildViewById(rootView, id);
      if (productImage5 == null) {
        break missingId;
      }

      id = R.id.product_image6;
      URLImageView productImage6 = ViewBindings.findChildViewById(rootView, id);
      if (productImage6 == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a FrameLayout; any other root type fails here
      // with a ClassCastException.
      return new ShpEsstoreProductTemplate6Binding((FrameLayout) rootView, newProductCount,
          productImage1, productImage2, productImage3, productImage4, productImage5, productImage6
          );
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:id/entry
    // form, so a missing product_image3 gives a message ending in id/product_image3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
