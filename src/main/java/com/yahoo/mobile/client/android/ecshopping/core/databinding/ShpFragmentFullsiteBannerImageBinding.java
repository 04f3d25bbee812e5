/*
 * Wraps the shp_fragment_fullsite_banner_image layout, whose only view is its root
 * ECSuperImageView. No ids are looked up, so bind cannot fail on a missing view. Both inflate
 * overloads feed the new root to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpFragmentFullsiteBannerImageBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  /**
   * Same object as the root view: bind stores the cast rootView in both fields.
   */
  @NonNull
  public final ECSuperImageView fullsiteBannerImageView;

  private ShpFragmentFullsiteBannerImageBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView fullsiteBannerImageView) {
    this.rootView = rootView;
    this.fullsiteBannerImageView = fullsiteBannerImageView;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentFullsiteBannerImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFullsiteBannerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_fragment_fullsite_banner_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFullsiteBannerImageBinding bind(@NonNull View rootView) {
    // This check gives a NullPointerException with the message rootView before the cast. A
    // non-null root of another type instead fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ECSuperImageView fullsiteBannerImageView = (ECSuperImageView) rootView;

    return new ShpFragmentFullsiteBannerImageBinding((ECSuperImageView) rootView,
        fullsiteBannerImageView);
  }
}
