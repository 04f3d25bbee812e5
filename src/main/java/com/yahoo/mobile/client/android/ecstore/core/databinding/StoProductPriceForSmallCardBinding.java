/*
 * Holds typed references to the small-card price layout: a LinearLayout root with three text views
 * and a nested LinearLayout container. inflate builds the view tree from the layout and passes it
 * to bind. bind resolves four children by ID in a fixed order and fails on the first one that is
 * absent. The root and the four references are final, so a holder stays tied to one view tree;
 * rebinding means calling bind again on a new root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoProductPriceForSmallCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listitemProductlistLowestPrice;

  @NonNull
  public final TextView listitemProductlistPrice;

  /**
   * Looked up as a child, so the container is a different view from the root even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout listitemProductlistPriceContainer;

  @NonNull
  public final TextView listitemProductlistPriceTag;

  private StoProductPriceForSmallCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listitemProductlistLowestPrice, @NonNull TextView listitemProductlistPrice,
      @NonNull LinearLayout listitemProductlistPriceContainer,
      @NonNull TextView listitemProductlistPriceTag) {
    this.rootView = rootView;
    this.listitemProductlistLowestPrice = listitemProductlistLowestPrice;
    this.listitemProductlistPrice = listitemProductlistPrice;
    this.listitemProductlistPriceContainer = listitemProductlistPriceContainer;
    this.listitemProductlistPriceTag = listitemProductlistPriceTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoProductPriceForSmallCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout parameters from a parent and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoProductPriceForSmallCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_product_price_for_small_card, parent, false);
    // A true flag requires a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductPriceForSmallCardBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // Each null result breaks out of this block to the throw below. Only the path that finds all
    // four views reaches the return.
    missingId: {
      id = R.id.listitem_productlist_lowest_price;
      TextView listitemProductlistLowestPrice = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistLowestPrice == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price;
      TextView listitemProductlistPrice = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPrice == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price_container;
      LinearLayout listitemProductlistPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPriceContainer == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_price_tag;
      TextView listitemProductlistPriceTag = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistPriceTag == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a wrong root type shows up as ClassCastException
      // only when all four children exist.
      return new StoProductPriceForSmallCardBinding((LinearLayout) rootView,
          listitemProductlistLowestPrice, listitemProductlistPrice,
          listitemProductlistPriceContainer, listitemProductlistPriceTag);
    }
    // id still holds the ID of the failing lookup. If lowest_price is present but price is
    // missing, the message names listitem_productlist_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
