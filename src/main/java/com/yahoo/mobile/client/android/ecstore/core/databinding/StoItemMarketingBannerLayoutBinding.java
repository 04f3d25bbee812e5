package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECMarketingBannerLayout;

public final class StoItemMarketingBannerLayoutBinding implements ViewBinding {
  @NonNull
  private final ECMarketingBannerLayout rootView;

  @NonNull
  public final ECMarketingBannerLayout marketingBanner;

  private StoItemMarketingBannerLayoutBinding(@NonNull ECMarketingBannerLayout rootView,
      @NonNull ECMarketingBannerLayout marketingBanner) {
    this.rootView = rootView;
    this.marketingBanner = marketingBanner;
  }

  @Override
  @NonNull
  public ECMarketingBannerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemMarketingBannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemMarketingBannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_marketing_banner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemMarketingBannerLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the bound layout.
    ECMarketingBannerLayout marketingBanner = (ECMarketingBannerLayout) rootView;

    return new StoItemMarketingBannerLayoutBinding((ECMarketingBannerLayout) rootView,
        marketingBanner);
  }
}
