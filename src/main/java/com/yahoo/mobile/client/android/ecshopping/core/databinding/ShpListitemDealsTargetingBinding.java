/*
 * Binds the targeting list item: a ConstraintLayout root and one ECSuperImageView. Inflation
 * through either overload passes through bind. bind checks the image before the private
 * constructor stores both views in final fields.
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
 * Handles for shp_listitem_deals_targeting.
 */
public final class ShpListitemDealsTargetingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView targetingImage;

  private ShpListitemDealsTargetingBinding(@NonNull ConstraintLayout rootView, @NonNull ECSuperImageView targetingImage) {
    this.rootView = rootView;
    this.targetingImage = targetingImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and no attach.
   */
  @NonNull
  public static ShpListitemDealsTargetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false, so the returned root is the item itself. addView runs only when
   * attachToParent is true, and it needs a non-null parent.
   */
  @NonNull
  public static ShpListitemDealsTargetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_deals_targeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout throws ClassCastException once the image lookup has
   * succeeded.
   */
  @NonNull
  public static ShpListitemDealsTargetingBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.targeting_image;
      ECSuperImageView targetingImage = ViewBindings.findChildViewById(rootView, id);
      if (targetingImage == null) {
        break missingId;
      }

      return new ShpListitemDealsTargetingBinding((ConstraintLayout) rootView, targetingImage);
    }
    // Only targeting_image can be reported, since it is the single id this method looks up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
