/*
 * Binds the preview layout for the sub-category list item: a header made of a background view, an
 * image, a title and a watch-all text, plus three included product layouts. Either inflate
 * overload builds the tree and calls bind on its root. bind checks seven ids in order beneath that
 * root, wrapping each product include in a ShpListitemCategoryL2SubCateogryPreviewProductBinding
 * as soon as its view is found. The private constructor runs only after the last include is
 * wrapped, and the fields are final, so they stay tied to the bound tree.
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

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2SubCateogryPreviewProductBinding;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Handles for shp_listitem_category_l2_sub_cateogry_preview.
 */
public final class ShpListitemCategoryL2SubCateogryPreviewBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view type under header_bg passes the lookup.
   */
  @NonNull
  public final View headerBg;

  @NonNull
  public final ECSuperImageView headerImage;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView headerWatchAll;

  /**
   * Each product field is a separate nested binding over its own include. All three share one
   * binding class, so the same child ids resolve independently inside each include.
   */
  @NonNull
  public final ShpListitemCategoryL2SubCateogryPreviewProductBinding product1;

  @NonNull
  public final ShpListitemCategoryL2SubCateogryPreviewProductBinding product2;

  @NonNull
  public final ShpListitemCategoryL2SubCateogryPreviewProductBinding product3;

  private ShpListitemCategoryL2SubCateogryPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull View headerBg, @NonNull ECSuperImageView headerImage, @NonNull TextView headerTitle, @NonNull TextView headerWatchAll, @NonNull ShpListitemCategoryL2SubCateogryPreviewProductBinding product1, @NonNull ShpListitemCategoryL2SubCateogryPreviewProductBinding product2, @NonNull ShpListitemCategoryL2SubCateogryPreviewProductBinding product3) {
    this.rootView = rootView;
    this.headerBg = headerBg;
    this.headerImage = headerImage;
    this.headerTitle = headerTitle;
    this.headerWatchAll = headerWatchAll;
    this.product1 = product1;
    this.product2 = product2;
    this.product3 = product3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemCategoryL2SubCateogryPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back without a parent; attaching is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemCategoryL2SubCateogryPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent, as bind
    // requires.
    View root = inflater.inflate(R.layout.shp_listitem_category_l2_sub_cateogry_preview, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemCategoryL2SubCateogryPreviewBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.header_bg;
      // findChildViewById searches only beneath rootView, so a non-ViewGroup root fails at this
      // first lookup, on header_bg.
      View headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.header_image;
      ECSuperImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.header_watch_all;
      TextView headerWatchAll = ViewBindings.findChildViewById(rootView, id);
      if (headerWatchAll == null) {
        break missingId;
      }

      id = R.id.product1;
      // The include's view is found and null-checked before wrapping, so a missing include is
      // reported under its own id in this layout.
      View product1 = ViewBindings.findChildViewById(rootView, id);
      if (product1 == null) {
        break missingId;
      }
      // Each wrap happens before the next lookup, so product1 is bound before product2 is even
      // looked up.
      ShpListitemCategoryL2SubCateogryPreviewProductBinding binding_product1 = ShpListitemCategoryL2SubCateogryPreviewProductBinding.bind(product1);

      id = R.id.product2;
      View product2 = ViewBindings.findChildViewById(rootView, id);
      if (product2 == null) {
        break missingId;
      }
      ShpListitemCategoryL2SubCateogryPreviewProductBinding binding_product2 = ShpListitemCategoryL2SubCateogryPreviewProductBinding.bind(product2);

      id = R.id.product3;
      View product3 = ViewBindings.findChildViewById(rootView, id);
      if (product3 == null) {
        break missingId;
      }
      ShpListitemCategoryL2SubCateogryPreviewProductBinding binding_product3 = ShpListitemCategoryL2SubCateogryPreviewProductBinding.bind(product3);

      // Reached only when all seven lookups succeeded and all three products are wrapped.
      return new ShpListitemCategoryL2SubCateogryPreviewBinding((ConstraintLayout) rootView, headerBg, headerImage, headerTitle, headerWatchAll, binding_product1, binding_product2, binding_product3);
    }
    // Example: if the header views and product1 exist but product2 does not, id holds
    // R.id.product2 at the break and the message names product2; product3 is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
