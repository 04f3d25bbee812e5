/*
 * Binds a RelativeLayout add-on row holding an ECSuperImageView image, an AppCompatCheckBox
 * indicator and price and title text views, exposed as final fields. The inflate overloads inflate
 * the layout and hand it to bind, which resolves the four children in order. It raises a
 * NullPointerException naming the first absent id; listitemProductlistContent is the root itself.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemAddonPcdiyProductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ECSuperImageView addonImage;

  @NonNull
  public final AppCompatCheckBox addonIndicator;

  @NonNull
  public final TextView addonPrice;

  @NonNull
  public final TextView addonTitle;

  @NonNull
  public final RelativeLayout listitemProductlistContent;

  private ShpListitemAddonPcdiyProductBinding(@NonNull RelativeLayout rootView,
      @NonNull ECSuperImageView addonImage, @NonNull AppCompatCheckBox addonIndicator,
      @NonNull TextView addonPrice, @NonNull TextView addonTitle,
      @NonNull RelativeLayout listitemProductlistContent) {
    this.rootView = rootView;
    this.addonImage = addonImage;
    this.addonIndicator = addonIndicator;
    this.addonPrice = addonPrice;
    this.addonTitle = addonTitle;
    this.listitemProductlistContent = listitemProductlistContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemAddonPcdiyProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemAddonPcdiyProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent supplies layout params only; attaching afterwards needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_addon_pcdiy_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemAddonPcdiyProductBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Order is addon_image, addon_indicator, addon_price, addon_title; for example, if addon_image
    // and addon_price are both absent, only addon_image is reported because the first null breaks
    // out.
    missingId: {
      id = R.id.addon_image;
      ECSuperImageView addonImage = ViewBindings.findChildViewById(rootView, id);
      if (addonImage == null) {
        break missingId;
      }

      id = R.id.addon_indicator;
      // The generic lookup makes a view with this id that is not an AppCompatCheckBox throw
      // ClassCastException here, rather than reaching the null check.
      AppCompatCheckBox addonIndicator = ViewBindings.findChildViewById(rootView, id);
      if (addonIndicator == null) {
        break missingId;
      }

      id = R.id.addon_price;
      TextView addonPrice = ViewBindings.findChildViewById(rootView, id);
      if (addonPrice == null) {
        break missingId;
      }

      id = R.id.addon_title;
      TextView addonTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonTitle == null) {
        break missingId;
      }

      // No lookup, because findChildViewById never returns rootView itself; this field is the same
      // object getRoot returns.
      RelativeLayout listitemProductlistContent = (RelativeLayout) rootView;

      // Both casts throw ClassCastException unless the root is a RelativeLayout.
      return new ShpListitemAddonPcdiyProductBinding((RelativeLayout) rootView, addonImage,
          addonIndicator, addonPrice, addonTitle, listitemProductlistContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
