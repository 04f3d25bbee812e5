/*
 * Binds the views of a product layout that shows one image. inflate builds the layout and passes
 * its root to bind, which finds the image child and wraps it with the root in an immutable holder.
 * bind can also be called on its own for a view that is already inflated.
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

public final class ShpEsstoreProductTemplate1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final URLImageView productImage1;

  private ShpEsstoreProductTemplate1Binding(@NonNull FrameLayout rootView,
      @NonNull URLImageView productImage1) {
    this.rootView = rootView;
    this.productImage1 = productImage1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreProductTemplate1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes get no container params and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreProductTemplate1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give root layout params from it, while false leaves the
    // attaching to the lines below.
    View root = inflater.inflate(R.layout.shp_esstore_product_template_1, parent, false);
    // If attachToParent is true, parent must not be null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreProductTemplate1Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.product_image1;
      URLImageView productImage1 = ViewBindings.findChildViewById(rootView, id);
      if (productImage1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ShpEsstoreProductTemplate1Binding((FrameLayout) rootView, productImage1);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
