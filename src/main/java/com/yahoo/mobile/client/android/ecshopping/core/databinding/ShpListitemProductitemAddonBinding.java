/*
 * Binds the shp_listitem_productitem_addon layout, whose root is a FrameLayout, to typed fields
 * for its seven required child views. inflate builds the view tree and calls bind, which finds
 * each child by id in a fixed order and stops at the first missing one. Only a complete set
 * reaches the private constructor. The object keeps no state beyond these final references.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.SquareImageView;

public final class ShpListitemProductitemAddonBinding implements ViewBinding {
  /**
   * The same view that was passed to bind; getRoot returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addonGroupHeaderTitle;

  @NonNull
  public final SquareImageView addonImage;

  @NonNull
  public final AppCompatCheckBox addonIndicator;

  @NonNull
  public final TextView addonPrice;

  @NonNull
  public final TextView addonTitle;

  @NonNull
  public final RelativeLayout listitemProductlistContent;

  @NonNull
  public final RelativeLayout listitemProductlistGroupHeader;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * this runs.
   */
  private ShpListitemProductitemAddonBinding(@NonNull FrameLayout rootView,
      @NonNull TextView addonGroupHeaderTitle, @NonNull SquareImageView addonImage,
      @NonNull AppCompatCheckBox addonIndicator, @NonNull TextView addonPrice,
      @NonNull TextView addonTitle, @NonNull RelativeLayout listitemProductlistContent,
      @NonNull RelativeLayout listitemProductlistGroupHeader) {
    this.rootView = rootView;
    this.addonGroupHeaderTitle = addonGroupHeaderTitle;
    this.addonImage = addonImage;
    this.addonIndicator = addonIndicator;
    this.addonPrice = addonPrice;
    this.addonTitle = addonTitle;
    this.listitemProductlistContent = listitemProductlistContent;
    this.listitemProductlistGroupHeader = listitemProductlistGroupHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemAddonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in declaration order, so when several views are missing only the first is
    // reported. With addon_image and addon_price both absent, the break happens at addon_image and
    // addon_price is never looked up.
    missingId: {
      id = R.id.addon_group_header_title;
      TextView addonGroupHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonGroupHeaderTitle == null) {
        break missingId;
      }

      id = R.id.addon_image;
      SquareImageView addonImage = ViewBindings.findChildViewById(rootView, id);
      if (addonImage == null) {
        break missingId;
      }

      id = R.id.addon_indicator;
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

      id = R.id.listitem_productlist_content;
      RelativeLayout listitemProductlistContent = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistContent == null) {
        break missingId;
      }

      id = R.id.listitem_productlist_group_header;
      RelativeLayout listitemProductlistGroupHeader = ViewBindings.findChildViewById(rootView, id);
      if (listitemProductlistGroupHeader == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new ShpListitemProductitemAddonBinding((FrameLayout) rootView, addonGroupHeaderTitle,
          addonImage, addonIndicator, addonPrice, addonTitle, listitemProductlistContent,
          listitemProductlistGroupHeader);
    }
    // Turns the id into its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpListitemProductitemAddonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes from the XML have nothing to be resolved
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemAddonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that bind receives the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_addon, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }
}
