/*
 * Wraps the ecsuper_item_booth_banner layout, whose root is an ECSuperImageView with no child
 * views exposed, so the binding holds only that root. The inflate overloads inflate the layout and
 * hand the root to bind, which wraps it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * This generated class is used to bind to the UI view layout resource R.layout.ecsuper_item_booth_banner
 * when using view binding to access the views.
 */
public final class EcsuperItemBoothBannerBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  private EcsuperItemBoothBannerBinding(@NonNull ECSuperImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperItemBoothBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperItemBoothBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ecsuper_item_booth_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperItemBoothBannerBinding bind(@NonNull View rootView) {
    // This explicit check makes a null passed in fail with a named NullPointerException before the
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is of another type, so any view handed to
    // bind must itself be an ECSuperImageView.
    return new EcsuperItemBoothBannerBinding((ECSuperImageView) rootView);
  }
}
