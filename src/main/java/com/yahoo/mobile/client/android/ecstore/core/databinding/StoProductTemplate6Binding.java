/*
 * Binds the sto_product_template_6 layout, a count text and six product image views, into one
 * object whose public final fields point at those views. The single-argument inflate hands off to
 * the three-argument inflate, which inflates the layout, optionally attaches it and then hands the
 * root to bind. bind is also the entry point for a view that was inflated elsewhere. It looks up
 * seven children in a fixed order and constructs the binding only once every one of them is
 * present. If any is missing it throws, naming the ID that was being looked up at that moment.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoProductTemplate6Binding implements ViewBinding {
  /**
   * Always a FrameLayout, because the private constructor is reached only from bind, which casts
   * the view it is given.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView newProductCount;

  @NonNull
  public final ECSuperImageView productImage1;

  @NonNull
  public final ECSuperImageView productImage2;

  @NonNull
  public final ECSuperImageView productImage3;

  @NonNull
  public final ECSuperImageView productImage4;

  @NonNull
  public final ECSuperImageView productImage5;

  @NonNull
  public final ECSuperImageView productImage6;

  private StoProductTemplate6Binding(@NonNull FrameLayout rootView,
      @NonNull TextView newProductCount, @NonNull ECSuperImageView productImage1,
      @NonNull ECSuperImageView productImage2, @NonNull ECSuperImageView productImage3,
      @NonNull ECSuperImageView productImage4, @NonNull ECSuperImageView productImage5,
      @NonNull ECSuperImageView productImage6) {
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
  public static StoProductTemplate6Binding inflate(@NonNull LayoutInflater inflater) {
    // Neither attaches the root nor gives it layout params from a parent. Whoever adds the view to
    // a container decides both.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoProductTemplate6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here on purpose. The parent only supplies layout params, and the
    // optional addView below does the attaching, which throws if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.sto_product_template_6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductTemplate6Binding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // The seven lookups run top to bottom, and id is overwritten before each one. Example: with
    // product_image6 missing but all else present, six lookups succeed and the seventh breaks out,
    // so the error names product_image6.
    missingId: {
      id = R.id.new_product_count;
      TextView newProductCount = ViewBindings.findChildViewById(rootView, id);
      if (newProductCount == null) {
        break missingId;
      }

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

      id = R.id.product_image5;
      ECSuperImageView productImage5 = ViewBindings.findChildViewById(rootView, id);
      if (productImage5 == null) {
        break missingId;
      }

      id = R.id.product_image6;
      ECSuperImageView productImage6 = ViewBindings.findChildViewById(rootView, id);
      if (productImage6 == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null. The FrameLayout cast still fails
      // with ClassCastException for a root of another type.
      return new StoProductTemplate6Binding((FrameLayout) rootView, newProductCount, productImage1,
          productImage2, productImage3, productImage4, productImage5, productImage6);
    }
    // The resource name of the ID that was not found is added to the message. The exception is a
    // NullPointerException, so callers catching a layout mismatch must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
