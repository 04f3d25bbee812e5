/*
 * Binds the shp_listitem_deals_product_grid_stick layout, with a ConstraintLayout root, to four
 * child views: an ImageView, a SquareImageView and two TextViews. It follows the same
 * inflate-then-bind path as the other bindings beside it. bind creates an instance only when all
 * four ids resolve, and otherwise throws a NullPointerException naming the first missing one.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.SquareImageView;

/**
 * Its field names and ids match some of those bound by the product grid binding, but each instance
 * holds only the views found under its own root.
 */
public final class ShpListitemDealsProductGridStickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDealsTagFastDelv;

  @NonNull
  public final SquareImageView ivItem;

  @NonNull
  public final TextView tvPriceDiscount;

  @NonNull
  public final TextView tvTitle;

  private ShpListitemDealsProductGridStickBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDealsTagFastDelv, @NonNull SquareImageView ivItem,
      @NonNull TextView tvPriceDiscount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDealsTagFastDelv = ivDealsTagFastDelv;
    this.ivItem = ivItem;
    this.tvPriceDiscount = tvPriceDiscount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsProductGridStickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemDealsProductGridStickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the inflated ConstraintLayout rather than
    // parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.shp_listitem_deals_product_grid_stick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemDealsProductGridStickBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing one is reported by name.
    int id;
    // Lookups run in field order, so when both iv_item and tv_title are absent the message names
    // iv_item.
    missingId: {
      id = R.id.iv_deals_tag_fast_delv;
      ImageView ivDealsTagFastDelv = ViewBindings.findChildViewById(rootView, id);
      if (ivDealsTagFastDelv == null) {
        break missingId;
      }

      id = R.id.iv_item;
      SquareImageView ivItem = ViewBindings.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      id = R.id.tv_price_discount;
      TextView tvPriceDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceDiscount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all four lookups, so a root of
      // another type fails with ClassCastException even when every child exists.
      return new ShpListitemDealsProductGridStickBinding((ConstraintLayout) rootView,
          ivDealsTagFastDelv, ivItem, tvPriceDiscount, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
