/*
 * Binds the shp_listitem_mini_detail_theme layout: a MaterialCardView root with nine required
 * child views, including a Layer, a RecyclerView and a nested MaterialCardView. bind looks up all
 * nine by id in a fixed order and builds the binding only when every one is found. The first
 * missing id aborts the sequence and is reported by name. Unlike the product item binding,
 * categoryContainer here is a separate child card, not the root.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemMiniDetailThemeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView category;

  @NonNull
  public final MaterialCardView categoryContainer;

  @NonNull
  public final ShpCheckableImageButton favorite;

  @NonNull
  public final ECSuperImageView headImage;

  /**
   * Layer comes from the ConstraintLayout helper package. It is looked up like any other child and
   * must carry the head_layer id in this layout.
   */
  @NonNull
  public final Layer headLayer;

  @NonNull
  public final TextView headTitle;

  @NonNull
  public final TextView price;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ShpStrikeoutTextView strikeoutPrice;

  private ShpListitemMiniDetailThemeBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView category, @NonNull MaterialCardView categoryContainer,
      @NonNull ShpCheckableImageButton favorite, @NonNull ECSuperImageView headImage,
      @NonNull Layer headLayer, @NonNull TextView headTitle, @NonNull TextView price,
      @NonNull RecyclerView recyclerView, @NonNull ShpStrikeoutTextView strikeoutPrice) {
    this.rootView = rootView;
    this.category = category;
    this.categoryContainer = categoryContainer;
    this.favorite = favorite;
    this.headImage = headImage;
    this.headLayer = headLayer;
    this.headTitle = headTitle;
    this.price = price;
    this.recyclerView = recyclerView;
    this.strikeoutPrice = strikeoutPrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMiniDetailThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMiniDetailThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching returns the card itself with parent-derived layout params.
    // addView requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_mini_detail_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMiniDetailThemeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in declaration order, and each one overwrites id before searching, so id
      // always names the view being searched when a break occurs.
      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.category_container;
      // Found among rootView's descendants, so this card is distinct from the root. A view with
      // this id but of another type throws ClassCastException.
      MaterialCardView categoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryContainer == null) {
        break missingId;
      }

      id = R.id.favorite;
      ShpCheckableImageButton favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.head_image;
      ECSuperImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.head_layer;
      Layer headLayer = ViewBindings.findChildViewById(rootView, id);
      if (headLayer == null) {
        break missingId;
      }

      id = R.id.head_title;
      TextView headTitle = ViewBindings.findChildViewById(rootView, id);
      if (headTitle == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The RecyclerView is only found and stored here; this binding sets neither its adapter nor
      // its layout manager.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.strikeout_price;
      ShpStrikeoutTextView strikeoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (strikeoutPrice == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views, so every field of the binding
      // is set.
      return new ShpListitemMiniDetailThemeBinding((MaterialCardView) rootView, category,
          categoryContainer, favorite, headImage, headLayer, headTitle, price, recyclerView,
          strikeoutPrice);
    }
    // Example: if the layout lacked head_title, the lookups stop right after head_layer succeeds.
    // id then holds R.id.head_title, and the message ends with its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
