/*
 * Binds the promotions item layout to three required children: a description text, an
 * ECSuperImageView and a title text. inflate builds the tree and hands the root to bind. bind
 * looks up desc, img and title in that order and builds the binding only when all three are found.
 * Otherwise it throws a NullPointerException naming the first missing one.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Handles for shp_listitem_category_l2_promotions_item.
 */
public final class ShpListitemCategoryL2PromotionsItemBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  /**
   * Declared as ECSuperImageView, so the view under id img must have that type.
   */
  @NonNull
  public final ECSuperImageView img;

  @NonNull
  public final TextView title;

  private ShpListitemCategoryL2PromotionsItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView desc, @NonNull ECSuperImageView img, @NonNull TextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.img = img;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemCategoryL2PromotionsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemCategoryL2PromotionsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root and not parent.
    View root = inflater.inflate(R.layout.shp_listitem_category_l2_promotions_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemCategoryL2PromotionsItemBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.desc;
      // Lookups search only beneath rootView; a non-ViewGroup root fails at this first one, on
      // desc.
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.img;
      ECSuperImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three lookups succeeded.
      return new ShpListitemCategoryL2PromotionsItemBinding((ConstraintLayout) rootView, desc, img, title);
    }
    // Example: with desc present but img missing, id holds R.id.img at the break, so the message
    // names img and title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
