/*
 * Binds the brand item layout to its only required child, an ECSuperImageView under id image. The
 * inflate overloads create the tree and call bind. bind looks up that child beneath the root and
 * either returns a binding or throws a NullPointerException carrying the id's resource name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Handles for shp_listitem_category_l2_brand_item.
 */
public final class ShpListitemCategoryL2BrandItemBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's top element must be one or binding
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  private ShpListitemCategoryL2BrandItemBinding(@NonNull ConstraintLayout rootView, @NonNull ECSuperImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemCategoryL2BrandItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned without a parent; attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemCategoryL2BrandItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives this layout's root and not parent.
    View root = inflater.inflate(R.layout.shp_listitem_category_l2_brand_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemCategoryL2BrandItemBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.image;
      // Only views beneath rootView are searched, so an id on rootView itself does not count.
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ShpListitemCategoryL2BrandItemBinding((ConstraintLayout) rootView, image);
    }
    // The only way here is a failed image lookup, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
