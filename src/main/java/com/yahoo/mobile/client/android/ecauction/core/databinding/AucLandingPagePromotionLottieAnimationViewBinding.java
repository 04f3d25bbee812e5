/*
 * Wraps a promotion layout whose root is a single LottieAnimationView, exposing it both as the
 * root and as the animation field. Either inflate overload builds the root and passes it to bind,
 * and bind checks only that the view is non-null and of the expected type.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPagePromotionLottieAnimationViewBinding implements ViewBinding {
  @NonNull
  private final LottieAnimationView rootView;

  @NonNull
  public final LottieAnimationView lottieAvFloatActionIcon;

  private AucLandingPagePromotionLottieAnimationViewBinding(@NonNull LottieAnimationView rootView,
      @NonNull LottieAnimationView lottieAvFloatActionIcon) {
    this.rootView = rootView;
    this.lottieAvFloatActionIcon = lottieAvFloatActionIcon;
  }

  @Override
  @NonNull
  public LottieAnimationView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePromotionLottieAnimationViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePromotionLottieAnimationViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching, and the parent only shapes layout
    // parameters. Attaching happens below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_landing_page_promotion_lottie_animation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePromotionLottieAnimationViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the animation view.
    LottieAnimationView lottieAvFloatActionIcon = (LottieAnimationView) rootView;

    // Both fields end up as the same object. A root that is not a LottieAnimationView throws
    // ClassCastException here rather than at inflation.
    return new AucLandingPagePromotionLottieAnimationViewBinding((LottieAnimationView) rootView, lottieAvFloatActionIcon);
  }
}
