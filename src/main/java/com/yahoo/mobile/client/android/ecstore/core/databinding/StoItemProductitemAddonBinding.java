/*
 * Holds typed references to the five views of the add-on item layout, which sits inside a
 * FrameLayout root. Both inflate methods build the view tree and hand its root to bind. bind looks
 * up each child by id and either returns a binding holding them all or throws, naming the first id
 * it could not find. Callers read the public fields directly, and the private constructor is
 * reached only through bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemProductitemAddonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView addonImage;

  @NonNull
  public final CheckBox addonIndicator;

  @NonNull
  public final TextView addonPrice;

  @NonNull
  public final TextView addonTitle;

  @NonNull
  public final RelativeLayout listitemProductlistContent;

  private StoItemProductitemAddonBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView addonImage, @NonNull CheckBox addonIndicator,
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
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductitemAddonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout params
    // by any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductitemAddonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so this call returns the layout's own root rather
    // than parent, while parent still supplies layout params. When attachToParent is true, parent
    // must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.sto_item_productitem_addon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductitemAddonBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id before searching, so breaking out of this block leaves id at the first
    // view not found. The lookups run in the order addon_image, addon_indicator, addon_price,
    // addon_title, listitem_productlist_content.
    missingId: {
      id = R.id.addon_image;
      ECSuperImageView addonImage = ViewBindings.findChildViewById(rootView, id);
      if (addonImage == null) {
        break missingId;
      }

      id = R.id.addon_indicator;
      CheckBox addonIndicator = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new StoItemProductitemAddonBinding((FrameLayout) rootView, addonImage, addonIndicator,
          addonPrice, addonTitle, listitemProductlistContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
