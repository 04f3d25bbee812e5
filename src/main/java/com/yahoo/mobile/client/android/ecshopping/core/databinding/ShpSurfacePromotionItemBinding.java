/*
 * Binds a surface promotion item layout to typed fields: a FrameLayout root with a banner image
 * and a title text view. Inflation builds the item against an optional parent and adds it only
 * when asked. bind then looks up the banner and then the title under the root. A missing view
 * throws a NullPointerException naming the first absent id in that order, and a root that is not a
 * FrameLayout throws a ClassCastException.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpSurfacePromotionItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView surfacePromotionBanner;

  @NonNull
  public final TextView surfacePromotionTitle;

  private ShpSurfacePromotionItemBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView surfacePromotionBanner,
      @NonNull TextView surfacePromotionTitle) {
    this.rootView = rootView;
    this.surfacePromotionBanner = surfacePromotionBanner;
    this.surfacePromotionTitle = surfacePromotionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSurfacePromotionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpSurfacePromotionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must not be null, because addView is then called on it.
    // With attachToParent false, a null parent is allowed and the item is returned detached.
    View root = inflater.inflate(R.layout.shp_surface_promotion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpSurfacePromotionItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Example: with the banner present and the title absent, the first block passes and id becomes
    // R.id.surface_promotion_title. The thrown message then names that resource, not the banner's.
    missingId: {
      id = R.id.surface_promotion_banner;
      ECSuperImageView surfacePromotionBanner = ViewBindings.findChildViewById(rootView, id);
      if (surfacePromotionBanner == null) {
        break missingId;
      }

      id = R.id.surface_promotion_title;
      TextView surfacePromotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (surfacePromotionTitle == null) {
        break missingId;
      }

      return new ShpSurfacePromotionItemBinding((FrameLayout) rootView, surfacePromotionBanner,
          surfacePromotionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
