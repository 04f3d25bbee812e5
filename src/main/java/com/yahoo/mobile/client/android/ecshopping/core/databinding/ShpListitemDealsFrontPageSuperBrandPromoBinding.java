/*
 * Holds typed references to the views of the front-page super-brand promo item: a ConstraintLayout
 * root with a Flow helper and six promo image slots. inflate loads the layout from the shopping
 * core module and hands it to bind, which resolves the Flow first and then promo1 through promo6,
 * throwing on the first absent one. Two resource classes are in play: the imported R belongs to
 * the ecmix base library, while the layout and promo ids are spelled out through the shopping core
 * R. Every field is non-null once bind returns.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsFrontPageSuperBrandPromoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ECSuperImageView promo1;

  @NonNull
  public final ECSuperImageView promo2;

  @NonNull
  public final ECSuperImageView promo3;

  @NonNull
  public final ECSuperImageView promo4;

  @NonNull
  public final ECSuperImageView promo5;

  @NonNull
  public final ECSuperImageView promo6;

  /**
   * Each promo slot keeps its own field rather than an array, so callers address slots by number
   * in the name.
   */
  private ShpListitemDealsFrontPageSuperBrandPromoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Flow flow, @NonNull ECSuperImageView promo1, @NonNull ECSuperImageView promo2,
      @NonNull ECSuperImageView promo3, @NonNull ECSuperImageView promo4,
      @NonNull ECSuperImageView promo5, @NonNull ECSuperImageView promo6) {
    this.rootView = rootView;
    this.flow = flow;
    this.promo1 = promo1;
    this.promo2 = promo2;
    this.promo3 = promo3;
    this.promo4 = promo4;
    this.promo5 = promo5;
    this.promo6 = promo6;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsFrontPageSuperBrandPromoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemDealsFrontPageSuperBrandPromoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the shopping core R in full because the unqualified R in this
    // class is the ecmix base one.
    View root = inflater.inflate(
        com.yahoo.mobile.client.android.ecshopping.core.R.layout.shp_listitem_deals_front_page_super_brand_promo,
        parent, false);
    // Attaching happens only after inflation; with attachToParent true, a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemDealsFrontPageSuperBrandPromoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This id resolves against the imported ecmix base R, unlike the promo ids below, so the
      // Flow lookup uses the id as that library declares it.
      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      // The slots are checked in numeric order, so if promo3 and promo5 are both absent, the
      // exception names promo3 and promo4 onward are never searched.
      id = com.yahoo.mobile.client.android.ecshopping.core.R.id.promo1;
      ECSuperImageView promo1 = ViewBindings.findChildViewById(rootView, id);
      if (promo1 == null) {
        break missingId;
      }

      id = com.yahoo.mobile.client.android.ecshopping.core.R.id.promo2;
      ECSuperImageView promo2 = ViewBindings.findChildViewById(rootView, id);
      if (promo2 == null) {
        break missingId;
      }

      id = com.yahoo.mobile.client.android.ecshopping.core.R.id.promo3;
      ECSuperImageView promo3 = ViewBindings.findChildViewById(rootView, id);
      if (promo3 == null) {
        break missingId;
      }

      id = com.yahoo.mobile.client.android.ecshopping.core.R.id.promo4;
      ECSuperImageView promo4 = ViewBindings.findChildViewById(rootView, id);
      if (promo4 == null) {
        break missingId;
      }

      id = com.yahoo.mobile.client.android.ecshopping.core.R.id.promo5;
      ECSuperImageView promo5 = ViewBindings.findChildViewById(rootView, id);
      if (promo5 == null) {
        break missingId;
      }

      id = com.yahoo.mobile.client.android.ecshopping.core.R.id.promo6;
      ECSuperImageView promo6 = ViewBindings.findChildViewById(rootView, id);
      if (promo6 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type fails this cast with
      // ClassCastException instead of the missing-view message.
      return new ShpListitemDealsFrontPageSuperBrandPromoBinding((ConstraintLayout) rootView, flow,
          promo1, promo2, promo3, promo4, promo5, promo6);
    }
    // Reached only by a break, so id is the first lookup that returned null, and getResourceName
    // gives its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
