/*
 * Holds the addon image and price views found inside the ecsuper_item_addon_preview layout, whose
 * root is a ConstraintLayout. Both inflate overloads funnel into bind, which looks up each child
 * by ID and only then builds the holder, so a returned binding always has both views set.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * This generated class is used to bind to the UI view layout resource R.layout.ecsuper_item_addon_preview
 * when using view binding to access the views.
 */
public final class EcsuperItemAddonPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView addonImage;

  @NonNull
  public final TextView addonPrice;

  private EcsuperItemAddonPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView addonImage, @NonNull TextView addonPrice) {
    this.rootView = rootView;
    this.addonImage = addonImage;
    this.addonPrice = addonPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperItemAddonPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperItemAddonPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off lets the parent supply layout params without adding the view
    // twice; addView below does the attaching, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.ecsuper_item_addon_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperItemAddonPreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the ID that was being searched for.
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

      return new EcsuperItemAddonPreviewBinding((ConstraintLayout) rootView, addonImage,
          addonPrice);
    }
    // Turns the numeric ID into its resource name, so the exception message names the missing view
    // rather than giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
