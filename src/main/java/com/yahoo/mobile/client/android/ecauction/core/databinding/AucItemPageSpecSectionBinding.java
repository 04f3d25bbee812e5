/*
 * Binds the auc_item_page_spec_section layout to typed view references. inflate builds the view
 * tree and hands its root to bind, which looks up each required child by resource id and returns
 * one immutable holder. The root LinearLayout is used twice, as getRoot and as
 * productItemProductSpec. If any child is absent, bind throws a NullPointerException naming that
 * id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Instances come only from bind, so every field is non-null and keeps pointing at the same view
 * for the binding's lifetime.
 */
public final class AucItemPageSpecSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView productItemLocation;

  @NonNull
  public final TextView productItemMinQtyLimit;

  /**
   * Same object as the root view, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final LinearLayout productItemProductSpec;

  @NonNull
  public final LinearLayout productItemProductSpecContainer;

  @NonNull
  public final TextView productItemProductStatus;

  @NonNull
  public final TextView productItemShippingDate;

  private AucItemPageSpecSectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView productItemLocation, @NonNull TextView productItemMinQtyLimit,
      @NonNull LinearLayout productItemProductSpec,
      @NonNull LinearLayout productItemProductSpecContainer,
      @NonNull TextView productItemProductStatus, @NonNull TextView productItemShippingDate) {
    this.rootView = rootView;
    this.productItemLocation = productItemLocation;
    this.productItemMinQtyLimit = productItemMinQtyLimit;
    this.productItemProductSpec = productItemProductSpec;
    this.productItemProductSpecContainer = productItemProductSpecContainer;
    this.productItemProductStatus = productItemProductStatus;
    this.productItemShippingDate = productItemShippingDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageSpecSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageSpecSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, and false keeps it
    // detached. Attaching happens below only on request, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.auc_item_page_spec_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageSpecSectionBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the last lookup, so a break leaves it naming the child that was
    // missed. For example, if product_item_location is found but product_item_min_qty_limit is
    // not, the message names product_item_min_qty_limit and no later lookup runs.
    missingId: {
      id = R.id.product_item_location;
      TextView productItemLocation = ViewBindings.findChildViewById(rootView, id);
      if (productItemLocation == null) {
        break missingId;
      }

      id = R.id.product_item_min_qty_limit;
      TextView productItemMinQtyLimit = ViewBindings.findChildViewById(rootView, id);
      if (productItemMinQtyLimit == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches below the root, not the root itself, so this field
      // is taken by cast. A root that is not a LinearLayout fails here with a ClassCastException.
      LinearLayout productItemProductSpec = (LinearLayout) rootView;

      id = R.id.product_item_product_spec_container;
      LinearLayout productItemProductSpecContainer = ViewBindings.findChildViewById(rootView, id);
      if (productItemProductSpecContainer == null) {
        break missingId;
      }

      id = R.id.product_item_product_status;
      TextView productItemProductStatus = ViewBindings.findChildViewById(rootView, id);
      if (productItemProductStatus == null) {
        break missingId;
      }

      id = R.id.product_item_shipping_date;
      TextView productItemShippingDate = ViewBindings.findChildViewById(rootView, id);
      if (productItemShippingDate == null) {
        break missingId;
      }

      return new AucItemPageSpecSectionBinding((LinearLayout) rootView, productItemLocation,
          productItemMinQtyLimit, productItemProductSpec, productItemProductSpecContainer,
          productItemProductStatus, productItemShippingDate);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
