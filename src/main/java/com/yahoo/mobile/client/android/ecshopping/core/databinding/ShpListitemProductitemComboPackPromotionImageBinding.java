/*
 * Binds a combo pack promotion item: a ConstraintLayout root with a discount text, an image pager,
 * a price and a title. Both inflate overloads inflate the layout without attaching and pass the
 * root to bind. bind finds the four children by id in order and builds the binding only when all
 * of them exist. The first missing child stops the search and is reported in a
 * NullPointerException.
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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager;

public final class ShpListitemProductitemComboPackPromotionImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView discountInfo;

  /**
   * The layout's ShpViewPager; this binding only exposes it and sets no adapter or pages.
   */
  @NonNull
  public final ShpViewPager images;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  private ShpListitemProductitemComboPackPromotionImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView discountInfo, @NonNull ShpViewPager images, @NonNull TextView price,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.discountInfo = discountInfo;
    this.images = images;
    this.price = price;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemComboPackPromotionImageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and optionally attaches; parent must be non-null when attachToParent is true, because
   * the root is added with addView.
   */
  @NonNull
  public static ShpListitemProductitemComboPackPromotionImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_productitem_combo_pack_promotion_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemComboPackPromotionImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.discount_info;
      TextView discountInfo = ViewBindings.findChildViewById(rootView, id);
      if (discountInfo == null) {
        break missingId;
      }

      // E.g. with discount_info present and images absent, id is R.id.images at the break, so
      // price and title are never looked up and the message names images.
      id = R.id.images;
      ShpViewPager images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here even
      // though every child was found.
      return new ShpListitemProductitemComboPackPromotionImageBinding((ConstraintLayout) rootView,
          discountInfo, images, price, title);
    }
    // id can only hold one of the four lookup ids here, since each is set just before its search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
