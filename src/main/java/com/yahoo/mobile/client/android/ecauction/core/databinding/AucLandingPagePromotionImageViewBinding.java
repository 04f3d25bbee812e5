/*
 * Wraps a promotion layout whose root is one UriImageView and exposes that view both as the root
 * and as the icon field. Both inflate overloads end in bind, and bind can also be called on a view
 * the caller already holds.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPagePromotionImageViewBinding implements ViewBinding {
  @NonNull
  private final UriImageView rootView;

  @NonNull
  public final UriImageView ivFloatActionIcon;

  private AucLandingPagePromotionImageViewBinding(@NonNull UriImageView rootView,
      @NonNull UriImageView ivFloatActionIcon) {
    this.rootView = rootView;
    this.ivFloatActionIcon = ivFloatActionIcon;
  }

  @Override
  @NonNull
  public UriImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePromotionImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePromotionImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters.
    // Attaching is done by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_landing_page_promotion_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePromotionImageViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the icon view.
    UriImageView ivFloatActionIcon = (UriImageView) rootView;

    // Both fields hold the same object. A root of any other type throws ClassCastException here.
    return new AucLandingPagePromotionImageViewBinding((UriImageView) rootView, ivFloatActionIcon);
  }
}
