/*
 * Binds the shp_item_removable_spec layout: a ConstraintLayout row with a product image, title,
 * price and option text, a gift tag, a gift preview list and a remove button. The inflate
 * overloads create the view tree and delegate to bind. bind requires all seven children; otherwise
 * it throws, naming the first id in its lookup order that was not found.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

public final class ShpItemRemovableSpecBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShpRecyclerView giftPreview;

  @NonNull
  public final TextView giftTag;

  @NonNull
  public final TextView removableOptionValue;

  @NonNull
  public final URLImageView removableProductImage;

  @NonNull
  public final TextView removableProductPrice;

  @NonNull
  public final TextView removableProductTitle;

  @NonNull
  public final ImageButton removeButton;

  private ShpItemRemovableSpecBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpRecyclerView giftPreview, @NonNull TextView giftTag,
      @NonNull TextView removableOptionValue, @NonNull URLImageView removableProductImage,
      @NonNull TextView removableProductPrice, @NonNull TextView removableProductTitle,
      @NonNull ImageButton removeButton) {
    this.rootView = rootView;
    this.giftPreview = giftPreview;
    this.giftTag = giftTag;
    this.removableOptionValue = removableOptionValue;
    this.removableProductImage = removableProductImage;
    this.removableProductPrice = removableProductPrice;
    this.removableProductTitle = removableProductTitle;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemRemovableSpecBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams are created from the root's XML attributes; use the
    // three-argument form with the intended container to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemRemovableSpecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields parent-typed LayoutParams but still returns
    // the row root; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.shp_item_removable_spec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemRemovableSpecBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order. For example, with gift_tag absent, gift_preview is found, the
      // next lookup breaks out, and id still holds gift_tag for the message below.
      id = R.id.gift_preview;
      ShpRecyclerView giftPreview = ViewBindings.findChildViewById(rootView, id);
      if (giftPreview == null) {
        break missingId;
      }

      id = R.id.gift_tag;
      TextView giftTag = ViewBindings.findChildViewById(rootView, id);
      if (giftTag == null) {
        break missingId;
      }

      id = R.id.removable_option_value;
      TextView removableOptionValue = ViewBindings.findChildViewById(rootView, id);
      if (removableOptionValue == null) {
        break missingId;
      }

      id = R.id.removable_product_image;
      URLImageView removableProductImage = ViewBindings.findChildViewById(rootView, id);
      if (removableProductImage == null) {
        break missingId;
      }

      id = R.id.removable_product_price;
      TextView removableProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (removableProductPrice == null) {
        break missingId;
      }

      id = R.id.removable_product_title;
      TextView removableProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (removableProductTitle == null) {
        break missingId;
      }

      id = R.id.remove_button;
      ImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; a root of any type other than
      // ConstraintLayout makes this cast throw ClassCastException.
      return new ShpItemRemovableSpecBinding((ConstraintLayout) rootView, giftPreview, giftTag,
          removableOptionValue, removableProductImage, removableProductPrice,
          removableProductTitle, removeButton);
    }
    // Reached only through a break; the numeric id becomes its package:type/name form, so the
    // exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
