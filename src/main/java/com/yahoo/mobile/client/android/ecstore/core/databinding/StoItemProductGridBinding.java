/*
 * Binds the views of the sto_item_product_grid layout, whose root is a CardView, to typed final
 * fields so callers reach each child without their own lookups. Both inflate overloads inflate
 * that layout and pass its root to bind. bind looks up eight children by id, wraps the store_info
 * child in a nested StoStoreInfoBinding, and builds the instance through the private constructor.
 * A lookup that finds nothing ends the sequence with an exception, so an instance exists only when
 * every listed view was found. getRoot hands back the CardView for placing in a hierarchy.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.ECProductGridLayout;

public final class StoItemProductGridBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AddStoreCollectionButton addStoreCollectionButton;

  @NonNull
  public final ECProductGridLayout productGrid;

  @NonNull
  public final FrameLayout productGridContainer;

  @NonNull
  public final TextView promotionDuration;

  @NonNull
  public final LinearLayout promotionInfoContainer;

  @NonNull
  public final TextView promotionTitle;

  /**
   * Holds a nested binding rather than a View; the views inside the store_info subtree are reached
   * through its own fields, and its root is the view found under that id.
   */
  @NonNull
  public final StoStoreInfoBinding storeInfo;

  @NonNull
  public final LinearLayout storeInfoContainer;

  private StoItemProductGridBinding(@NonNull CardView rootView,
      @NonNull AddStoreCollectionButton addStoreCollectionButton,
      @NonNull ECProductGridLayout productGrid, @NonNull FrameLayout productGridContainer,
      @NonNull TextView promotionDuration, @NonNull LinearLayout promotionInfoContainer,
      @NonNull TextView promotionTitle, @NonNull StoStoreInfoBinding storeInfo,
      @NonNull LinearLayout storeInfoContainer) {
    this.rootView = rootView;
    this.addStoreCollectionButton = addStoreCollectionButton;
    this.productGrid = productGrid;
    this.productGridContainer = productGridContainer;
    this.promotionDuration = promotionDuration;
    this.promotionInfoContainer = promotionInfoContainer;
    this.promotionTitle = promotionTitle;
    this.storeInfo = storeInfo;
    this.storeInfoContainer = storeInfoContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachToRoot
    // is false so the returned view is the layout's own root and not the parent; attaching is done
    // by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_product_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductGridBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be named in the error.
    int id;
    // Each break leaves this labeled block with id still holding the lookup that failed. Lookups
    // run in field order, so when several views are missing only the first in this order is
    // reported, for example add_store_collection_button ahead of product_grid.
    missingId: {
      id = R.id.add_store_collection_button;
      AddStoreCollectionButton addStoreCollectionButton = ViewBindings.findChildViewById(rootView, id);
      if (addStoreCollectionButton == null) {
        break missingId;
      }

      id = R.id.product_grid;
      ECProductGridLayout productGrid = ViewBindings.findChildViewById(rootView, id);
      if (productGrid == null) {
        break missingId;
      }

      id = R.id.product_grid_container;
      FrameLayout productGridContainer = ViewBindings.findChildViewById(rootView, id);
      if (productGridContainer == null) {
        break missingId;
      }

      id = R.id.promotion_duration;
      TextView promotionDuration = ViewBindings.findChildViewById(rootView, id);
      if (promotionDuration == null) {
        break missingId;
      }

      id = R.id.promotion_info_container;
      LinearLayout promotionInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (promotionInfoContainer == null) {
        break missingId;
      }

      id = R.id.promotion_title;
      TextView promotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotionTitle == null) {
        break missingId;
      }

      id = R.id.store_info;
      View storeInfo = ViewBindings.findChildViewById(rootView, id);
      if (storeInfo == null) {
        break missingId;
      }
      // The nested layout is bound as soon as its view is found, so any exception from
      // StoStoreInfoBinding.bind propagates out unchanged before the remaining lookups run.
      StoStoreInfoBinding binding_storeInfo = StoStoreInfoBinding.bind(storeInfo);

      id = R.id.store_info_container;
      LinearLayout storeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; any other root type throws
      // ClassCastException here, even after every lookup succeeded.
      return new StoItemProductGridBinding((CardView) rootView, addStoreCollectionButton,
          productGrid, productGridContainer, promotionDuration, promotionInfoContainer,
          promotionTitle, binding_storeInfo, storeInfoContainer);
    }
    // The String can reuse the label's name because Java keeps labels in a separate namespace;
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
