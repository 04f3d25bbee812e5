/*
 * Binds the views of the sto_product_template_5 layout, one count text and five product image
 * views, to typed final fields so callers need no findViewById calls. A caller either inflates the
 * layout through one of the two inflate methods, which pass the new root to bind, or calls bind on
 * a view it already inflated. bind fetches the six children by ID in a fixed order. It builds the
 * binding only when all six are found, and otherwise throws with the name of the first ID it could
 * not find.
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

public final class StoProductTemplate5Binding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the view it receives to FrameLayout before calling
   * the private constructor, so this field always holds a FrameLayout.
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

  private StoProductTemplate5Binding(@NonNull FrameLayout rootView,
      @NonNull TextView newProductCount, @NonNull ECSuperImageView productImage1,
      @NonNull ECSuperImageView productImage2, @NonNull ECSuperImageView productImage3,
      @NonNull ECSuperImageView productImage4, @NonNull ECSuperImageView productImage5) {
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
    return rootView;
  }

  @NonNull
  public static StoProductTemplate5Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent and is not attached
    // to anything, so the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoProductTemplate5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the root gets layout params generated from it. The false
    // flag leaves attaching to the explicit addView below, and that call needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_product_template_5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductTemplate5Binding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Example: if product_image3 is absent, id was last set to R.id.product_image3 before the
    // break. The message therefore names that ID, and product_image4 and product_image5 are never
    // looked up.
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

      // This cast throws ClassCastException when bind is given a root that is not a FrameLayout,
      // even if every child ID was found.
      return new StoProductTemplate5Binding((FrameLayout) rootView, newProductCount, productImage1,
          productImage2, productImage3, productImage4, productImage5);
    }
    // getResourceName returns the full name of the failed ID, with package, type and entry, so the
    // message ends in something like id/new_product_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
