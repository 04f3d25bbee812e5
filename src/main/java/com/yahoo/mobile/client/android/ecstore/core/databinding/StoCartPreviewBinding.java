/*
 * Binds the cart preview layout, a FrameLayout root holding an expand button LinearLayout, an item
 * count text, a price text, a price container and three product image slots. inflate creates
 * R.layout.sto_cart_preview and hands the root to bind. bind resolves all seven children by id in
 * declaration order and only then builds the binding, so every public field of a returned instance
 * is non-null. A missing child aborts the whole bind with an exception naming that child's
 * resource.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Simple layout for cart preview.
 */
public final class StoCartPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cartPreviewExpandButton;

  @NonNull
  public final TextView cartPreviewItemCount;

  @NonNull
  public final TextView cartPreviewPrice;

  @NonNull
  public final LinearLayout cartPreviewPriceContainer;

  @NonNull
  public final ECSuperImageView cartPreviewProductImage1;

  @NonNull
  public final ECSuperImageView cartPreviewProductImage2;

  @NonNull
  public final ECSuperImageView cartPreviewProductImage3;

  private StoCartPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout cartPreviewExpandButton, @NonNull TextView cartPreviewItemCount,
      @NonNull TextView cartPreviewPrice, @NonNull LinearLayout cartPreviewPriceContainer,
      @NonNull ECSuperImageView cartPreviewProductImage1,
      @NonNull ECSuperImageView cartPreviewProductImage2,
      @NonNull ECSuperImageView cartPreviewProductImage3) {
    this.rootView = rootView;
    this.cartPreviewExpandButton = cartPreviewExpandButton;
    this.cartPreviewItemCount = cartPreviewItemCount;
    this.cartPreviewPrice = cartPreviewPrice;
    this.cartPreviewPriceContainer = cartPreviewPriceContainer;
    this.cartPreviewProductImage1 = cartPreviewProductImage1;
    this.cartPreviewProductImage2 = cartPreviewProductImage2;
    this.cartPreviewProductImage3 = cartPreviewProductImage3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoCartPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoCartPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself. A true attachToParent adds the root with addView
    // afterwards and so needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_cart_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoCartPreviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // Each of the seven lookups is a guard, and the first null result exits the block. For a
    // layout missing only cart_preview_product_image_2, the first five lookups succeed, id is left
    // at R.id.cart_preview_product_image_2, and image 3 is never searched.
    missingId: {
      id = R.id.cart_preview_expand_button;
      // The target type comes from this variable. A view with this id that is not a LinearLayout
      // throws ClassCastException instead of the missing-id error.
      LinearLayout cartPreviewExpandButton = ViewBindings.findChildViewById(rootView, id);
      if (cartPreviewExpandButton == null) {
        break missingId;
      }

      id = R.id.cart_preview_item_count;
      TextView cartPreviewItemCount = ViewBindings.findChildViewById(rootView, id);
      if (cartPreviewItemCount == null) {
        break missingId;
      }

      id = R.id.cart_preview_price;
      TextView cartPreviewPrice = ViewBindings.findChildViewById(rootView, id);
      if (cartPreviewPrice == null) {
        break missingId;
      }

      id = R.id.cart_preview_price_container;
      LinearLayout cartPreviewPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (cartPreviewPriceContainer == null) {
        break missingId;
      }

      id = R.id.cart_preview_product_image_1;
      ECSuperImageView cartPreviewProductImage1 = ViewBindings.findChildViewById(rootView, id);
      if (cartPreviewProductImage1 == null) {
        break missingId;
      }

      id = R.id.cart_preview_product_image_2;
      ECSuperImageView cartPreviewProductImage2 = ViewBindings.findChildViewById(rootView, id);
      if (cartPreviewProductImage2 == null) {
        break missingId;
      }

      id = R.id.cart_preview_product_image_3;
      ECSuperImageView cartPreviewProductImage3 = ViewBindings.findChildViewById(rootView, id);
      if (cartPreviewProductImage3 == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all seven children are found. The argument
      // order must match the constructor's parameter order, because several arguments share a type
      // and a swap would still compile.
      return new StoCartPreviewBinding((FrameLayout) rootView, cartPreviewExpandButton,
          cartPreviewItemCount, cartPreviewPrice, cartPreviewPriceContainer, cartPreviewProductImage1,
          cartPreviewProductImage2, cartPreviewProductImage3);
    }
    // For example, when the price view is absent, the resource name ends in id/cart_preview_price
    // and is appended to the fixed prefix of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
