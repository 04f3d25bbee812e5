/*
 * Binds the sto_item_addon layout: a ConstraintLayout root with an add-on image, price and title
 * text views, and a CapsuleButton toggle. Callers obtain it through inflate, which inflates the
 * layout, optionally adds it to a parent and then calls bind, or by calling bind on an existing
 * view. bind checks that all four children exist before constructing the binding, so the public
 * fields are never null.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class StoItemAddonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView addonImage;

  @NonNull
  public final TextView addonPrice;

  @NonNull
  public final TextView addonTitle;

  @NonNull
  public final CapsuleButton addonToggleButton;

  private StoItemAddonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView addonImage, @NonNull TextView addonPrice,
      @NonNull TextView addonTitle, @NonNull CapsuleButton addonToggleButton) {
    this.rootView = rootView;
    this.addonImage = addonImage;
    this.addonPrice = addonPrice;
    this.addonTitle = addonTitle;
    this.addonToggleButton = addonToggleButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemAddonBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout params are dropped, and the caller must attach the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemAddonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_addon, parent, false);
    if (attachToParent) {
      // The view is added only after inflation; a null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemAddonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A labeled block lets each failed lookup exit to one shared error path. id always holds the
    // ID last searched, so the error names whichever of addon_image, addon_price, addon_title or
    // addon_toggle_button is missing first.
    missingId: {
      id = R.id.addon_image;
      ECSuperImageView addonImage = ViewBindings.findChildViewById(rootView, id);
      if (addonImage == null) {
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

      id = R.id.addon_toggle_button;
      CapsuleButton addonToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (addonToggleButton == null) {
        break missingId;
      }

      return new StoItemAddonBinding((ConstraintLayout) rootView, addonImage, addonPrice,
          addonTitle, addonToggleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
