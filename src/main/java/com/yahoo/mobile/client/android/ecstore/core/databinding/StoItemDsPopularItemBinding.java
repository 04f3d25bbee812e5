/*
 * Binds a card layout to typed references for an image, a rank text, a title text and a nested
 * price block. bind looks up each required child in a fixed order and stops at the first one that
 * is absent, reporting that view's resource name. The price view found under
 * product_price_container is handed to StoProductPriceForSmallCardBinding.bind, so callers reach
 * its children through productPriceContainer. Both inflate overloads create
 * R.layout.sto_item_ds_popular_item and then bind it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemDsPopularItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ECSuperImageView popularItemImage;

  @NonNull
  public final TextView popularItemRank;

  @NonNull
  public final TextView popularItemTitle;

  /**
   * Holds a binding built from the included price view, not the view itself.
   */
  @NonNull
  public final StoProductPriceForSmallCardBinding productPriceContainer;

  private StoItemDsPopularItemBinding(@NonNull CardView rootView,
      @NonNull ECSuperImageView popularItemImage, @NonNull TextView popularItemRank,
      @NonNull TextView popularItemTitle,
      @NonNull StoProductPriceForSmallCardBinding productPriceContainer) {
    this.rootView = rootView;
    this.popularItemImage = popularItemImage;
    this.popularItemRank = popularItemRank;
    this.popularItemTitle = popularItemTitle;
    this.productPriceContainer = productPriceContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsPopularItemBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so when a lookup fails it still names that view for the error
    // thrown after the labelled block.
    int id;
    missingId: {
      id = R.id.popular_item_image;
      ECSuperImageView popularItemImage = ViewBindings.findChildViewById(rootView, id);
      if (popularItemImage == null) {
        break missingId;
      }

      id = R.id.popular_item_rank;
      TextView popularItemRank = ViewBindings.findChildViewById(rootView, id);
      if (popularItemRank == null) {
        break missingId;
      }

      id = R.id.popular_item_title;
      TextView popularItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (popularItemTitle == null) {
        break missingId;
      }

      id = R.id.product_price_container;
      // A view found under this id whose class does not match the assigned type fails with
      // ClassCastException here, not with the missing-id error. The generic return value is cast
      // at the assignment.
      View productPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (productPriceContainer == null) {
        break missingId;
      }
      // Runs only after the price container has been found. Any exception from the nested bind
      // passes out unchanged.
      StoProductPriceForSmallCardBinding binding_productPriceContainer = StoProductPriceForSmallCardBinding.bind(productPriceContainer);

      // Casting the root to CardView throws ClassCastException if the layout root is another type.
      // This happens only after all four lookups succeed.
      return new StoItemDsPopularItemBinding((CardView) rootView, popularItemImage, popularItemRank,
          popularItemTitle, binding_productPriceContainer);
    }
    // Reached only through break. For example, if popular_item_rank is missing, the image lookup
    // has already succeeded, id holds R.id.popular_item_rank, and the message ends with that
    // resource's full package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoItemDsPopularItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsPopularItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without attaching. attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.sto_item_ds_popular_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
