/*
 * Gives typed access to the ecsuper_item_featured_promotion_list layout, whose root is a
 * FeaturedPromotionListLayout that is also the one exposed view. Both inflate overloads end in
 * bind, which checks the root for null, casts it, and stores the same object in both fields.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.FeaturedPromotionListLayout;

/**
 * This generated class is used to bind to the UI view layout resource R.layout.ecsuper_item_featured_promotion_list
 * when using view binding to access the views.
 */
public final class EcsuperItemFeaturedPromotionListBinding implements ViewBinding {
  @NonNull
  private final FeaturedPromotionListLayout rootView;

  /**
   * Refers to the same object as rootView, so changes made through either reference affect one
   * view.
   */
  @NonNull
  public final FeaturedPromotionListLayout featuredPromotionLayout;

  private EcsuperItemFeaturedPromotionListBinding(@NonNull FeaturedPromotionListLayout rootView,
      @NonNull FeaturedPromotionListLayout featuredPromotionLayout) {
    this.rootView = rootView;
    this.featuredPromotionLayout = featuredPromotionLayout;
  }

  @Override
  @NonNull
  public FeaturedPromotionListLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperItemFeaturedPromotionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperItemFeaturedPromotionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The parent only supplies layout params, and
    // adding happens below when requested.
    View root = inflater.inflate(R.layout.ecsuper_item_featured_promotion_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperItemFeaturedPromotionListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view given to bind is not a FeaturedPromotionListLayout.
    FeaturedPromotionListLayout featuredPromotionLayout = (FeaturedPromotionListLayout) rootView;

    return new EcsuperItemFeaturedPromotionListBinding((FeaturedPromotionListLayout) rootView, featuredPromotionLayout);
  }
}
