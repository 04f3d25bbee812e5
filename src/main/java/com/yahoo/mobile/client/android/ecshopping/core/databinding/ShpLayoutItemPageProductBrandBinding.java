/*
 * Binds the shp_layout_item_page_product_brand layout, a ConstraintLayout holding two
 * AppCompatTextViews and a FrameLayout, to typed fields. Either inflate overload builds the tree
 * and hands the root to bind. bind looks up the three children by id in a fixed order and keeps
 * them with the root. The first child not found ends bind with a NullPointerException naming its
 * id, so no partly filled binding is returned.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageProductBrandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView itemPageProductBrandText;

  @NonNull
  public final AppCompatTextView itemPageProductBrandTitle;

  /**
   * Container found by its own id, separate from the title view inside the layout.
   */
  @NonNull
  public final FrameLayout itemPageProductBrandTitleContainer;

  private ShpLayoutItemPageProductBrandBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView itemPageProductBrandText,
      @NonNull AppCompatTextView itemPageProductBrandTitle,
      @NonNull FrameLayout itemPageProductBrandTitleContainer) {
    this.rootView = rootView;
    this.itemPageProductBrandText = itemPageProductBrandText;
    this.itemPageProductBrandTitle = itemPageProductBrandTitle;
    this.itemPageProductBrandTitleContainer = itemPageProductBrandTitleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageProductBrandBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, not attached; layout params come only from the layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageProductBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.shp_layout_item_page_product_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageProductBrandBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id naming the view that failed; e.g. text and
      // title found but container missing reports item_page_product_brand_title_container.
      id = R.id.item_page_product_brand_text;
      AppCompatTextView itemPageProductBrandText = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductBrandText == null) {
        break missingId;
      }

      id = R.id.item_page_product_brand_title;
      AppCompatTextView itemPageProductBrandTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductBrandTitle == null) {
        break missingId;
      }

      id = R.id.item_page_product_brand_title_container;
      FrameLayout itemPageProductBrandTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductBrandTitleContainer == null) {
        break missingId;
      }

      // The root is cast only after all three children were found; a non-ConstraintLayout root
      // throws ClassCastException here.
      return new ShpLayoutItemPageProductBrandBinding((ConstraintLayout) rootView,
          itemPageProductBrandText, itemPageProductBrandTitle, itemPageProductBrandTitleContainer);
    }
    // Turns the missing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
