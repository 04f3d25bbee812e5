/*
 * Wraps a product-details layout whose root is a ConstraintLayout, giving typed references to its
 * button, header text, mask view and nested web view. Callers either inflate the layout with one
 * of the two inflate overloads or pass an already inflated root to bind. Both paths end in bind,
 * which looks up each child by id and builds the holder once. The fields are final, so a holder
 * keeps pointing at the same views for its whole life.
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

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.webview.ShpNestedWebView;

public final class ShpLayoutItemPageProductDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton productitemProductDetailsButton;

  @NonNull
  public final ConstraintLayout productitemProductDetailsContainer;

  @NonNull
  public final TextView productitemProductDetailsHeader;

  @NonNull
  public final View productitemProductDetailsMask;

  @NonNull
  public final ShpNestedWebView productitemProductDetailsWebview;

  /**
   * Private, so instances come only from bind, which has already checked that each view is
   * present.
   */
  private ShpLayoutItemPageProductDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton productitemProductDetailsButton,
      @NonNull ConstraintLayout productitemProductDetailsContainer,
      @NonNull TextView productitemProductDetailsHeader, @NonNull View productitemProductDetailsMask,
      @NonNull ShpNestedWebView productitemProductDetailsWebview) {
    this.rootView = rootView;
    this.productitemProductDetailsButton = productitemProductDetailsButton;
    this.productitemProductDetailsContainer = productitemProductDetailsContainer;
    this.productitemProductDetailsHeader = productitemProductDetailsHeader;
    this.productitemProductDetailsMask = productitemProductDetailsMask;
    this.productitemProductDetailsWebview = productitemProductDetailsWebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageProductDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout parameters from a parent and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageProductDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is asked for, so the parent only
    // supplies layout parameters and the view is added by hand below; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shp_layout_item_page_product_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageProductDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first missing
    // view; the checks run button, header, mask, web view in that order.
    missingId: {
      id = R.id.productitem_product_details_button;
      MaterialButton productitemProductDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductDetailsButton == null) {
        break missingId;
      }

      // The container is the root itself rather than a child lookup, so it needs no null check; a
      // root that is not a ConstraintLayout fails this cast with ClassCastException.
      ConstraintLayout productitemProductDetailsContainer = (ConstraintLayout) rootView;

      id = R.id.productitem_product_details_header;
      TextView productitemProductDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductDetailsHeader == null) {
        break missingId;
      }

      id = R.id.productitem_product_details_mask;
      View productitemProductDetailsMask = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductDetailsMask == null) {
        break missingId;
      }

      id = R.id.productitem_product_details_webview;
      ShpNestedWebView productitemProductDetailsWebview = ViewBindings.findChildViewById(rootView, id);
      if (productitemProductDetailsWebview == null) {
        break missingId;
      }

      return new ShpLayoutItemPageProductDetailsBinding((ConstraintLayout) rootView,
          productitemProductDetailsButton, productitemProductDetailsContainer,
          productitemProductDetailsHeader, productitemProductDetailsMask,
          productitemProductDetailsWebview);
    }
    // getResourceName turns the number into package:type/entry text; with the header missing, the
    // message ends in a name of the form package:id/productitem_product_details_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
