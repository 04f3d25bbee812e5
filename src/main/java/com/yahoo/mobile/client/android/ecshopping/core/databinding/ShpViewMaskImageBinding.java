/*
 * Binds a layout inflated directly into a caller's container, exposing an ECSuperImageView and a
 * TextView. inflate attaches the views and binds the parent. bind finds image, then mask, and
 * throws a NullPointerException naming whichever is missing first.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpViewMaskImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final TextView mask;

  private ShpViewMaskImageBinding(@NonNull View rootView, @NonNull ECSuperImageView image,
      @NonNull TextView mask) {
    this.rootView = rootView;
    this.image = image;
    this.mask = mask;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpViewMaskImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views are appended to parent, so if parent already holds a view with the image
    // or mask ID, the lookups find that older view first.
    inflater.inflate(R.layout.shp_view_mask_image, parent);
    // parent, not a new root, becomes rootView, so getRoot hands back the caller's container.
    return bind(parent);
  }

  @NonNull
  public static ShpViewMaskImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.mask;
      TextView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      return new ShpViewMaskImageBinding(rootView, image, mask);
    }
    // If image is missing, mask is never looked up and the message names the image entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
