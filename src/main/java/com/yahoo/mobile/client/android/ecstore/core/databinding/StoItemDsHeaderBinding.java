/*
 * Gives typed access to the header item layout, whose root is a DsStoreBannersPagerLayout. That
 * root is exposed both through getRoot and through the public bannerImageView field. Both inflate
 * overloads build the view tree and then call bind, which rejects a null view, casts the root once
 * and passes it as both constructor arguments.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsStoreBannersPagerLayout;

public final class StoItemDsHeaderBinding implements ViewBinding {
  @NonNull
  private final DsStoreBannersPagerLayout rootView;

  /**
   * This field holds the same instance as rootView: the named view in this layout is the root
   * itself.
   */
  @NonNull
  public final DsStoreBannersPagerLayout bannerImageView;

  private StoItemDsHeaderBinding(@NonNull DsStoreBannersPagerLayout rootView,
      @NonNull DsStoreBannersPagerLayout bannerImageView) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
  }

  @NonNull
  @Override
  public DsStoreBannersPagerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the header root comes back on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then adding the view separately returns the header root and not the
    // parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_ds_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast once and reused for both fields. A root of another type throws
    // ClassCastException.
    DsStoreBannersPagerLayout bannerImageView = (DsStoreBannersPagerLayout) rootView;
    return new StoItemDsHeaderBinding((DsStoreBannersPagerLayout) rootView, bannerImageView);
  }
}
