/*
 * Binds the product collection batch-delete row: inflate builds the tree, and bind resolves an
 * image, two text views, a selection checkbox and a price area by id under a root that must be a
 * ConstraintLayout. The price area is not kept as a raw view; it is wrapped by
 * StoProductPriceForSmallCardBinding.bind, so this holder exposes it as a nested binding. Lookups
 * run in order, and the first null ends them, naming that id in the thrown exception.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemProductCollectionBatchDeleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView listitemProductlistImage;

  @NonNull
  public final TextView listitemProductlistLocation;

  @NonNull
  public final MaterialCheckBox listitemProductlistSelectDelete;

  @NonNull
  public final TextView listitemProductlistTitle;

  /**
   * Nested binding over the price_container view; its child fields come from the other binding
   * type, not from this class.
   */
  @NonNull
  public final StoProductPriceForSmallCardBinding priceContainer;

  private StoItemProductCollectionBatchDeleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView listitemProductlistImage,
      @NonNull TextView listitemProductlistLocation,
      @NonNull MaterialCheckBox listitemProductlistSelectDelete,
      @NonNull TextView listitemProductlistTitle,
      @NonNull StoProductPriceForSmallCardBinding priceContainer) {
    this.rootView = rootView;
    this.listitemProductlistImage = listitemProductlistImage;
    this.listitemProductlistLocation = listitemProductlistLocation;
    this.listitemProductlistSelectDelete = listitemProductlistSelectDelete;
    this.listitemProductlistTitle = listitemProductlistTitle;
    this.priceContainer = priceContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductCollectionBatchDeleteBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductCollectionBatchDeleteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent, if given, only supplies layout params for the root, and
    // attaching is done below when requested.
    View root = inflater.inflate(R.layout.sto_item_product_collection_batch_delete, parent, false);
    // parent must be non-null when this flag is true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductCollectionBatchDeleteBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.listitem_productlist_image;
      ECSuperImageView listitemProductlistImage = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistImage == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_location;
      TextView listitemProductlistLocation = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistLocation == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_select_delete;
      MaterialCheckBox listitemProductlistSelectDelete = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistSelectDelete == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_title;
      TextView listitemProductlistTitle = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistTitle == null) {
        break missingId;
      }

      id = R.id.price_container;
      // Fetched as a plain View; deciding its type is left to the nested binding's bind below.
      View priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }
      // Runs only after all five ids are found; an exception thrown by this nested bind is not
      // caught, so it propagates out of this method instead of going through the missing-id
      // message.
      StoProductPriceForSmallCardBinding binding_priceContainer = StoProductPriceForSmallCardBinding.bind(priceContainer);

      return new StoItemProductCollectionBatchDeleteBinding((ConstraintLayout) rootView,
          listitemProductlistImage, listitemProductlistLocation, listitemProductlistSelectDelete,
          listitemProductlistTitle, binding_priceContainer);
    }
    // Reached only by a break, with id holding the last id tried, so the message names the first
    // view that was absent. For example, if the image, location and checkbox are found but the
    // title is not, the message names listitem_productlist_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
