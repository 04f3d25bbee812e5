/*
 * Holds typed references to the views of the shp_listitem_ai_magazine_product_item layout: a
 * ConstraintLayout root with favorite, image, price and title children. The inflate overloads
 * build the view tree and pass it to bind. bind looks up each child by id and either builds the
 * holder or throws, naming the first id it could not find. Callers take the item view from getRoot
 * and fill it through the public fields.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemAiMagazineProductItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShpCheckableImageButton favorite;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  private ShpListitemAiMagazineProductItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpCheckableImageButton favorite, @NonNull ECSuperImageView image,
      @NonNull TextView price, @NonNull TextView title) {
    this.rootView = rootView;
    this.favorite = favorite;
    this.image = image;
    this.price = price;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemAiMagazineProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemAiMagazineProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent and still
    // return the inflated root itself rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.shp_listitem_ai_magazine_product_item, parent, false);
    // Attaching is done by hand after inflation; attachToParent true requires a non-null parent,
    // or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemAiMagazineProductItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its search, so on a break id holds the first missing view. For
    // example, if favorite is found and image is absent, the exception names R.id.image and price
    // and title are never searched.
    missingId: {
      id = R.id.favorite;
      ShpCheckableImageButton favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ShpListitemAiMagazineProductItemBinding((ConstraintLayout) rootView, favorite,
          image, price, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
