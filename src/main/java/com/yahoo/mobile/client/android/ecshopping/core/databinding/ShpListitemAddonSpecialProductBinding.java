/*
 * Binds a ConstraintLayout add-on product row with a checked text view, an ECSuperImageView image
 * and price, spec and title text views, exposed as final fields. The inflate overloads inflate the
 * layout and pass it to bind, which resolves the five children in order. It stops at the first
 * missing one with a NullPointerException naming it. No public field refers to the root; it is
 * reachable only through getRoot.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemAddonSpecialProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckedTextView actionView;

  @NonNull
  public final ECSuperImageView addonImage;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productSpec;

  @NonNull
  public final TextView productTitle;

  /**
   * Private, so a holder exists only after bind found all five children non-null.
   */
  private ShpListitemAddonSpecialProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckedTextView actionView, @NonNull ECSuperImageView addonImage,
      @NonNull TextView productPrice, @NonNull TextView productSpec,
      @NonNull TextView productTitle) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.addonImage = addonImage;
    this.productPrice = productPrice;
    this.productSpec = productSpec;
    this.productTitle = productTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemAddonSpecialProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemAddonSpecialProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; when attachToParent is true it must be non-null
    // for the addView step.
    View root = inflater.inflate(R.layout.shp_listitem_addon_special_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemAddonSpecialProductBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run action_view, addon_image, product_price, product_spec, product_title; for
    // example, with product_spec missing, the message names product_spec and product_title is
    // never searched.
    missingId: {
      id = R.id.action_view;
      // A view with this id that is not an AppCompatCheckedTextView makes this generic assignment
      // throw ClassCastException instead of breaking out.
      AppCompatCheckedTextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.addon_image;
      ECSuperImageView addonImage = ViewBindings.findChildViewById(rootView, id);
      if (addonImage == null) {
        break missingId;
      }

      id = R.id.product_price;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.product_spec;
      TextView productSpec = ViewBindings.findChildViewById(rootView, id);
      if (productSpec == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout.
      return new ShpListitemAddonSpecialProductBinding((ConstraintLayout) rootView, actionView,
          addonImage, productPrice, productSpec, productTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
