/*
 * Binds the shp_listitem_banner_carousel layout, a ConstraintLayout root that must contain a
 * ShpInfiniteCycleViewPager with id banner_view_pager. inflate creates the view and calls bind.
 * bind resolves the pager and returns the holder, or throws naming the missing id, so callers
 * reach the pager through bannerViewPager without searching again.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCycleViewPager;

public final class ShpListitemBannerCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShpInfiniteCycleViewPager bannerViewPager;

  private ShpListitemBannerCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpInfiniteCycleViewPager bannerViewPager) {
    this.rootView = rootView;
    this.bannerViewPager = bannerViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBannerCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no container params and no parent to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBannerCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params and returns the
    // item root that bind expects, not the parent.
    View root = inflater.inflate(R.layout.shp_listitem_banner_carousel, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBannerCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner_view_pager;
      // The result type comes from the assignment, so a view with this id but of another class
      // fails with ClassCastException rather than the missing-id exception.
      ShpInfiniteCycleViewPager bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      return new ShpListitemBannerCarouselBinding((ConstraintLayout) rootView, bannerViewPager);
    }
    // Only the pager can be missing, so this message always names banner_view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
