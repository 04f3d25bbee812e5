/*
 * Binds a header image layout whose FrameLayout root holds one ECSuperImageView found by id. The
 * inflate overloads inflate the layout and hand its root to bind. bind either returns a binding
 * with that image or throws a NullPointerException naming the missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemProductitemAddonHeaderImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView addonHeaderImage;

  private ShpListitemProductitemAddonHeaderImageBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView addonHeaderImage) {
    this.rootView = rootView;
    this.addonHeaderImage = addonHeaderImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemAddonHeaderImageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemAddonHeaderImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView, not by the inflater, so bind gets the inflated FrameLayout;
    // when attachToParent is true, the parent must not be null.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_addon_header_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemAddonHeaderImageBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit: if addon_header_image is absent, id
    // already holds its value for the message below.
    missingId: {
      id = R.id.addon_header_image;
      ECSuperImageView addonHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (addonHeaderImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new ShpListitemProductitemAddonHeaderImageBinding((FrameLayout) rootView,
          addonHeaderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
