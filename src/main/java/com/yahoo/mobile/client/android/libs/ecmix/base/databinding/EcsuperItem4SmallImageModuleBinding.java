/*
 * Gives typed access to the ecsuper_item_4_small_image_module layout, whose root is itself a
 * FourSmallImageModuleLayout, so the root and the single exposed view are one object. Callers
 * either inflate the layout through one of the inflate overloads or wrap an already inflated view
 * with bind. Both paths end in bind, which casts the root and builds the holder.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.foursmallimagemodule.FourSmallImageModuleLayout;

/**
 * This generated class is used to bind to the UI view layout resource R.layout.ecsuper_item_4_small_image_module
 * when using view binding to access the views.
 */
public final class EcsuperItem4SmallImageModuleBinding implements ViewBinding {
  @NonNull
  private final FourSmallImageModuleLayout rootView;

  /**
   * Same instance as rootView, since bind assigns the one cast root to both fields.
   */
  @NonNull
  public final FourSmallImageModuleLayout brandImageModuleLayout;

  private EcsuperItem4SmallImageModuleBinding(@NonNull FourSmallImageModuleLayout rootView,
      @NonNull FourSmallImageModuleLayout brandImageModuleLayout) {
    this.rootView = rootView;
    this.brandImageModuleLayout = brandImageModuleLayout;
  }

  @Override
  @NonNull
  public FourSmallImageModuleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperItem4SmallImageModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperItem4SmallImageModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it, and attaching is
    // left to the check below; a true attachToParent therefore needs a non-null parent, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.ecsuper_item_4_small_image_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperItem4SmallImageModuleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FourSmallImageModuleLayout brandImageModuleLayout = (FourSmallImageModuleLayout) rootView;

    return new EcsuperItem4SmallImageModuleBinding((FourSmallImageModuleLayout) rootView, brandImageModuleLayout);
  }
}
