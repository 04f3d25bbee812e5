/*
 * Holds the single-image product template: a FrameLayout root whose product_image1 child is an
 * ECSuperImageView. inflate builds the view tree and passes it to bind, which finds the image by
 * ID, casts the root and stores both. The four template bindings share this flow and differ only
 * in how many product_imageN views they require.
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

public final class StoProductTemplate1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by ID under the root, so it is a child view and not the root itself.
   */
  @NonNull
  public final ECSuperImageView productImage1;

  private StoProductTemplate1Binding(@NonNull FrameLayout rootView,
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
  public static StoProductTemplate1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoProductTemplate1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_product_template_1, parent, false);
    // A true flag requires a non-null parent, else addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductTemplate1Binding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.product_image1;
      ECSuperImageView productImage1 = ViewBindings.findChildViewById(rootView, id);
      if (productImage1 == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after the image is found. A wrong root type therefore
      // throws ClassCastException rather than the missing-view error.
      return new StoProductTemplate1Binding((FrameLayout) rootView, productImage1);
    }
    // Reached only when product_image1 is absent, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
