/*
 * Binds the free ad banner layout, whose root is itself an ECSuperImageView with no child views to
 * look up. bind therefore performs no ID search: it rejects a null root, casts it, and stores it
 * as both rootView and banner.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucCmsFreeAdBannerBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  @NonNull
  public final ECSuperImageView banner;

  private AucCmsFreeAdBannerBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCmsFreeAdBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCmsFreeAdBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_cms_free_ad_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCmsFreeAdBannerBinding bind(@NonNull View rootView) {
    // With no child lookup that could fail, this explicit check is the only null guard on the root
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ECSuperImageView banner = (ECSuperImageView) rootView;

    // Passes the same view in both roles, so getRoot() and banner refer to one object.
    return new AucCmsFreeAdBannerBinding((ECSuperImageView) rootView, banner);
  }
}
