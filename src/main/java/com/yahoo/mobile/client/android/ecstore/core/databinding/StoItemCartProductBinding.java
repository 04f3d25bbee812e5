/*
 * Binds the sto_item_cart_product layout. It gives typed fields for a delete ImageButton, an
 * ECSuperImageView image and three TextViews for price, spec and title, all under a LinearLayout
 * root. bind resolves the five children in the order delete, image, price, spec, title, and stops
 * at the first one that is absent. A returned binding therefore holds all five views; otherwise a
 * NullPointerException naming the absent view is thrown.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemCartProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton cartItemDelete;

  @NonNull
  public final ECSuperImageView cartItemImage;

  @NonNull
  public final TextView cartItemPrice;

  @NonNull
  public final TextView cartItemSpec;

  @NonNull
  public final TextView cartItemTitle;

  /**
   * Private, so every instance comes from bind with all five views already found.
   */
  private StoItemCartProductBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton cartItemDelete, @NonNull ECSuperImageView cartItemImage,
      @NonNull TextView cartItemPrice, @NonNull TextView cartItemSpec,
      @NonNull TextView cartItemTitle) {
    this.rootView = rootView;
    this.cartItemDelete = cartItemDelete;
    this.cartItemImage = cartItemImage;
    this.cartItemPrice = cartItemPrice;
    this.cartItemSpec = cartItemSpec;
    this.cartItemTitle = cartItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemCartProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the parent must be non-null, because addView is called on it
   * after inflation.
   */
  @NonNull
  public static StoItemCartProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching happens in the next step.
    View root = inflater.inflate(R.layout.sto_item_cart_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemCartProductBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with id set to that view's id.
    int id;
    // Each step sets id before its lookup. For example, if both price and title are absent, the
    // block leaves at cart_item_price, and title is never looked up.
    missingId: {
      id = R.id.cart_item_delete;
      ImageButton cartItemDelete = ViewBindings.findChildViewById(rootView, id);
      if (cartItemDelete == null) {
        break missingId;
      }

      id = R.id.cart_item_image;
      // An id that resolves to a view that is not an ECSuperImageView fails with
      // ClassCastException at this assignment instead of breaking out.
      ECSuperImageView cartItemImage = ViewBindings.findChildViewById(rootView, id);
      if (cartItemImage == null) {
        break missingId;
      }

      id = R.id.cart_item_price;
      TextView cartItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (cartItemPrice == null) {
        break missingId;
      }

      id = R.id.cart_item_spec;
      TextView cartItemSpec = ViewBindings.findChildViewById(rootView, id);
      if (cartItemSpec == null) {
        break missingId;
      }

      id = R.id.cart_item_title;
      TextView cartItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (cartItemTitle == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after all five lookups succeed, so a missing
      // child is reported before a wrong root type.
      return new StoItemCartProductBinding((LinearLayout) rootView, cartItemDelete, cartItemImage,
          cartItemPrice, cartItemSpec, cartItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names only the first absent view, even when several are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
