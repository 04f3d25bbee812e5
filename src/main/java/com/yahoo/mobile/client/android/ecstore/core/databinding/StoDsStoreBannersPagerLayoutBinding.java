/*
 * Binds the sto_ds_store_banners_pager_layout, whose root is an InfiniteRVPager with no children
 * to look up. The inflate overloads inflate the layout detached, attach it when asked, and
 * delegate to bind. bind casts the root and stores it twice, so getRoot() and dsBannerViewPager
 * return the same pager.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager;

public final class StoDsStoreBannersPagerLayoutBinding implements ViewBinding {
  @NonNull
  private final InfiniteRVPager rootView;

  @NonNull
  public final InfiniteRVPager dsBannerViewPager;

  private StoDsStoreBannersPagerLayoutBinding(@NonNull InfiniteRVPager rootView,
      @NonNull InfiniteRVPager dsBannerViewPager) {
    this.rootView = rootView;
    this.dsBannerViewPager = dsBannerViewPager;
  }

  @Override
  @NonNull
  public InfiniteRVPager getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsStoreBannersPagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsStoreBannersPagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the flag below decides attachment, and a true flag
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.sto_ds_store_banners_pager_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsStoreBannersPagerLayoutBinding bind(@NonNull View rootView) {
    // This explicit check is the only validation of rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root that is not an InfiniteRVPager makes this cast throw ClassCastException.
    InfiniteRVPager dsBannerViewPager = (InfiniteRVPager) rootView;
    InfiniteRVPager viewBinding = dsBannerViewPager;
    // The same view fills both fields, so this binding never reports a missing view.
    return new StoDsStoreBannersPagerLayoutBinding((InfiniteRVPager) rootView, viewBinding);
  }
}
