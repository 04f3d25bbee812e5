/*
 * Binds a carousel banner layout that consists of a single ECSuperImageView and nothing else. No
 * child lookup takes place: bind casts the root and stores it twice, as both the root and the
 * imageView field. Both inflate overloads end in that same bind call.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPageCarouselBannerItemBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  /**
   * Same object as rootView, because the image view is the whole layout.
   */
  @NonNull
  public final ECSuperImageView imageView;

  private AucLandingPageCarouselBannerItemBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageCarouselBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageCarouselBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view is added to parent only by the explicit addView below.
    // That requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_landing_page_carousel_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageCarouselBannerItemBinding bind(@NonNull View rootView) {
    // No lookup would dereference rootView, and casting null succeeds. Without this check, a null
    // root would yield a binding whose non-null fields hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    ECSuperImageView view = (ECSuperImageView) rootView;
    return new AucLandingPageCarouselBannerItemBinding((ECSuperImageView) rootView, view);
  }
}
