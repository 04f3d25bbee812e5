/*
 * Binds the sto_image_banner layout, whose whole tree is one ECSuperImageView. The holder
 * therefore needs no child lookups, and both of its fields point to that single view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoImageBannerBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  @NonNull
  public final ECSuperImageView imgStoreBanner;

  private StoImageBannerBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView imgStoreBanner) {
    this.rootView = rootView;
    this.imgStoreBanner = imgStoreBanner;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoImageBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoImageBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using parent only for layout params, then attaches by hand. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sto_image_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoImageBannerBinding bind(@NonNull View rootView) {
    // Rejects a null root up front with a message naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here, before any holder exists.
    ECSuperImageView imgStoreBanner = (ECSuperImageView) rootView;

    return new StoImageBannerBinding((ECSuperImageView) rootView, imgStoreBanner);
  }
}
