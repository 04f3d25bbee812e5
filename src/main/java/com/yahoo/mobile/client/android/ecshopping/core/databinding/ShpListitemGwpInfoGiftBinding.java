/*
 * Inflates the gift list item and holds its six child views under a ConstraintLayout root. These
 * are a ShpMaskImageView plus the giftName, giftAttrName, giftAttrValue, giftQuantityName and
 * giftQuantityValue text views. Both inflate overloads inflate against an optional parent and then
 * call bind. bind resolves the six ids in field order and returns a binding, or throws naming the
 * first id not found. Instances are built only by bind, so every field is non-null.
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
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpMaskImageView;

public final class ShpListitemGwpInfoGiftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView giftAttrName;

  @NonNull
  public final TextView giftAttrValue;

  /**
   * Typed as ShpMaskImageView, so the view with this id in the layout must be of that type, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ShpMaskImageView giftImage;

  @NonNull
  public final TextView giftName;

  @NonNull
  public final TextView giftQuantityName;

  @NonNull
  public final TextView giftQuantityValue;

  /**
   * Arguments are matched by position, and bind passes them in the same order as the fields.
   */
  private ShpListitemGwpInfoGiftBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView giftAttrName, @NonNull TextView giftAttrValue,
      @NonNull ShpMaskImageView giftImage, @NonNull TextView giftName,
      @NonNull TextView giftQuantityName, @NonNull TextView giftQuantityValue) {
    this.rootView = rootView;
    this.giftAttrName = giftAttrName;
    this.giftAttrValue = giftAttrValue;
    this.giftImage = giftImage;
    this.giftName = giftName;
    this.giftQuantityName = giftQuantityName;
    this.giftQuantityValue = giftQuantityValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemGwpInfoGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemGwpInfoGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only as a source of layout params and returns the layout root, so bind receives
    // the item view rather than the container.
    View root = inflater.inflate(R.layout.shp_listitem_gwp_info_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemGwpInfoGiftBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below names the missing view.
    int id;
    // If any of the six lookups returns null, the break skips construction and control reaches the
    // throw with id set to that lookup.
    missingId: {
      id = R.id.gift_attr_name;
      TextView giftAttrName = ViewBindings.findChildViewById(rootView, id);
      if (giftAttrName == null) {
        break missingId;
      }

      id = R.id.gift_attr_value;
      TextView giftAttrValue = ViewBindings.findChildViewById(rootView, id);
      if (giftAttrValue == null) {
        break missingId;
      }

      id = R.id.gift_image;
      ShpMaskImageView giftImage = ViewBindings.findChildViewById(rootView, id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.gift_name;
      TextView giftName = ViewBindings.findChildViewById(rootView, id);
      if (giftName == null) {
        break missingId;
      }

      id = R.id.gift_quantity_name;
      TextView giftQuantityName = ViewBindings.findChildViewById(rootView, id);
      if (giftQuantityName == null) {
        break missingId;
      }

      id = R.id.gift_quantity_value;
      TextView giftQuantityValue = ViewBindings.findChildViewById(rootView, id);
      if (giftQuantityValue == null) {
        break missingId;
      }

      return new ShpListitemGwpInfoGiftBinding((ConstraintLayout) rootView, giftAttrName,
          giftAttrValue, giftImage, giftName, giftQuantityName, giftQuantityValue);
    }
    // Example: with gift_image absent, the first two lookups pass and id is R.id.gift_image when
    // the break fires, so the message names that resource. gift_name and the later ids are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
