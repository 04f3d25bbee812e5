/*
 * Binds a layout whose root is itself an ECSuperImageView with no required children, so bind does
 * no id lookups and never reports a missing view.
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

public final class StoDsBrandPromoViewBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  @NonNull
  public final ECSuperImageView dsBrandPromoIcon;

  private StoDsBrandPromoViewBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView dsBrandPromoIcon) {
    this.rootView = rootView;
    this.dsBrandPromoIcon = dsBrandPromoIcon;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsBrandPromoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsBrandPromoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_ds_brand_promo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsBrandPromoViewBinding bind(@NonNull View rootView) {
    // This explicit check turns a null root into a NullPointerException with the message rootView,
    // even though the parameter is annotated non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The icon field and the root are the same object; a root of any other type throws
    // ClassCastException here.
    ECSuperImageView dsBrandPromoIcon = (ECSuperImageView) rootView;
    return new StoDsBrandPromoViewBinding((ECSuperImageView) rootView, dsBrandPromoIcon);
  }
}
