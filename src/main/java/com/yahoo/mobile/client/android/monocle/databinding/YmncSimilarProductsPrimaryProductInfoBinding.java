/*
 * Binds the info row of the primary product: a ConstraintLayout root with an image, a title text,
 * a price text and a MaterialButton used as a checkbox. bind looks up the four children one after
 * another and stops at the first absent one. Only when all four exist does it build the binding.
 * It is the innermost of the primary product bindings, so its lookups run whenever the header,
 * product or container binding is bound.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView;

/**
 * Handles for ymnc_similar_products_primary_product_info.
 */
public final class YmncSimilarProductsPrimaryProductInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MNCUriImageView ymncPrimaryProductImage;

  @NonNull
  public final TextView ymncPrimaryProductTitle;

  @NonNull
  public final TextView ymncPrimaryProductPrice;

  /**
   * Typed as MaterialButton, not CheckBox, so the layout's checkbox view must be a MaterialButton
   * or bind fails with a cast error.
   */
  @NonNull
  public final MaterialButton ymncPrimaryProductCheckbox;

  private YmncSimilarProductsPrimaryProductInfoBinding(@NonNull ConstraintLayout rootView, @NonNull MNCUriImageView ymncPrimaryProductImage, @NonNull TextView ymncPrimaryProductTitle, @NonNull TextView ymncPrimaryProductPrice, @NonNull MaterialButton ymncPrimaryProductCheckbox) {
    this.rootView = rootView;
    this.ymncPrimaryProductImage = ymncPrimaryProductImage;
    this.ymncPrimaryProductTitle = ymncPrimaryProductTitle;
    this.ymncPrimaryProductPrice = ymncPrimaryProductPrice;
    this.ymncPrimaryProductCheckbox = ymncPrimaryProductCheckbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncSimilarProductsPrimaryProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncSimilarProductsPrimaryProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the caller asks; attaching happens only through the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ymnc_similar_products_primary_product_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncSimilarProductsPrimaryProductInfoBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    // Lookups run image, title, price, checkbox; with image and title found but price missing, id
    // is ymnc_primary_product_price at the break, and the checkbox is never looked up.
    missingId: {
      id = R.id.ymnc_primary_product_image;
      // Each assignment casts the found view to the field's class, so a view of another class
      // under the same id throws ClassCastException instead of the missing-view error.
      MNCUriImageView ymncPrimaryProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ymncPrimaryProductImage == null) {
        break missingId;
      }

      id = R.id.ymnc_primary_product_title;
      TextView ymncPrimaryProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (ymncPrimaryProductTitle == null) {
        break missingId;
      }

      id = R.id.ymnc_primary_product_price;
      TextView ymncPrimaryProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (ymncPrimaryProductPrice == null) {
        break missingId;
      }

      id = R.id.ymnc_primary_product_checkbox;
      MaterialButton ymncPrimaryProductCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ymncPrimaryProductCheckbox == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root must be a ConstraintLayout for the
      // cast.
      return new YmncSimilarProductsPrimaryProductInfoBinding((ConstraintLayout) rootView, ymncPrimaryProductImage, ymncPrimaryProductTitle, ymncPrimaryProductPrice, ymncPrimaryProductCheckbox);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
