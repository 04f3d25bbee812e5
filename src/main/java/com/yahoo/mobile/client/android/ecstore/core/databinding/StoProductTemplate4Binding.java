/*
 * Holds the four-image product template: a FrameLayout root with ECSuperImageView children
 * product_image1 through product_image4. inflate creates the tree from the layout and passes it to
 * bind. bind checks the four IDs in numeric order and throws on the first absent one; only when
 * all four are found does it cast the root and build the holder. Every reference is final, so a
 * holder describes exactly one inflated tree.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoProductTemplate4Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView productImage1;

  @NonNull
  public final ECSuperImageView productImage2;

  @NonNull
  public final ECSuperImageView productImage3;

  /**
   * This is the last of the four lookups, so it is searched only after the first three succeed.
   */
  @NonNull
  public final ECSuperImageView productImage4;

  private StoProductTemplate4Binding(@NonNull FrameLayout rootView,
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
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoProductTemplate4Binding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoProductTemplate4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses the parent, when one is given, to build the
    // root's layout parameters. The view is added below, and only on request.
    View root = inflater.inflate(R.layout.sto_product_template_4, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductTemplate4Binding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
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

      // Reached only with all four images present. A root that is not a FrameLayout throws
      // ClassCastException here.
      return new StoProductTemplate4Binding((FrameLayout) rootView, productImage1, productImage2,
          productImage3, productImage4);
    }
    // id holds the first missing ID. With only product_image1 to product_image3 present, the
    // message names product_image4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
