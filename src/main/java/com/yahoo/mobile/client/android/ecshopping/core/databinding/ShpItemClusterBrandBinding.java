/*
 * Binds the shp_item_cluster_brand layout, whose root is itself the single ECSuperImageView, so no
 * child lookup is needed. bind casts the root and uses that same object both as the root and as
 * ivImage.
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

public final class ShpItemClusterBrandBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  @NonNull
  public final ECSuperImageView ivImage;

  private ShpItemClusterBrandBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView ivImage) {
    this.rootView = rootView;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemClusterBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemClusterBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_item_cluster_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemClusterBrandBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently. Without this check, a null root would give a binding
    // with null fields despite the @NonNull annotations.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    ECSuperImageView ivImage = (ECSuperImageView) rootView;

    return new ShpItemClusterBrandBinding((ECSuperImageView) rootView, ivImage);
  }
}
