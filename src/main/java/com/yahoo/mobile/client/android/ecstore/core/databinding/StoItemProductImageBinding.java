/*
 * Wraps the sto_item_product_image layout, whose root is itself an ECSuperImageView, in a binding;
 * inflate passes the inflated root to bind, which does no child lookups and only casts the root.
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

public final class StoItemProductImageBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  @NonNull
  public final ECSuperImageView productImage;

  private StoItemProductImageBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView productImage) {
    this.rootView = rootView;
    this.productImage = productImage;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_product_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductImageBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly, with the parameter name as the message, before the casts
    // below would run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the image itself, so productImage and rootView refer to the same object; a root
    // of any other type throws ClassCastException here.
    ECSuperImageView productImage = (ECSuperImageView) rootView;

    return new StoItemProductImageBinding((ECSuperImageView) rootView, productImage);
  }
}
