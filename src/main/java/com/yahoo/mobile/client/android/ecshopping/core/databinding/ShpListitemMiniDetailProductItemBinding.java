/*
 * Binds the shp_listitem_mini_detail_product_item layout: a MaterialCardView root with favorite,
 * image, price and strikeout price children. inflate creates the card, and bind resolves each
 * child by id in a fixed order. It stops at the first absent child and throws an exception that
 * names it. categoryContainer needs no lookup because it is the root card itself.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemMiniDetailProductItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView categoryContainer;

  @NonNull
  public final ShpCheckableImageButton favorite;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final TextView price;

  @NonNull
  public final ShpStrikeoutTextView strikeoutPrice;

  private ShpListitemMiniDetailProductItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView categoryContainer, @NonNull ShpCheckableImageButton favorite,
      @NonNull ECSuperImageView image, @NonNull TextView price,
      @NonNull ShpStrikeoutTextView strikeoutPrice) {
    this.rootView = rootView;
    this.categoryContainer = categoryContainer;
    this.favorite = favorite;
    this.image = image;
    this.price = price;
    this.strikeoutPrice = strikeoutPrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMiniDetailProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMiniDetailProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params, but attachment is left to the addView below, so bind always
    // receives the card rather than the parent.
    View root = inflater.inflate(R.layout.shp_listitem_mini_detail_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMiniDetailProductItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Taken from the root by cast, so categoryContainer and getRoot return the same card. This
      // step cannot leave through missingId.
      MaterialCardView categoryContainer = (MaterialCardView) rootView;

      id = R.id.favorite;
      // The search covers rootView's descendants. A null result jumps past the constructor with id
      // still holding R.id.favorite.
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

      // Last lookup: if favorite, image and price exist but strikeout_price does not, the break
      // leaves id as R.id.strikeout_price and the message names that view.
      id = R.id.strikeout_price;
      ShpStrikeoutTextView strikeoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (strikeoutPrice == null) {
        break missingId;
      }

      return new ShpListitemMiniDetailProductItemBinding((MaterialCardView) rootView,
          categoryContainer, favorite, image, price, strikeoutPrice);
    }
    // getResourceName renders the id in package:type/entry form, so the exception text identifies
    // the exact layout id that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
