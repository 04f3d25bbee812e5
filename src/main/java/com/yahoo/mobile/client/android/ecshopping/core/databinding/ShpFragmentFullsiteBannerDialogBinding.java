/*
 * Holds typed references to the views of the shp_fragment_fullsite_banner_dialog layout: a
 * RelativeLayout root with a close ImageView, a ViewPagerIndicator and an ECViewPager. Callers
 * either inflate the layout through one of the inflate overloads, which both end in bind, or pass
 * an already inflated root straight to bind. bind resolves each child id. The private constructor
 * only receives views that were all found, so every public field is non-null once an instance
 * exists.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager;
import com.yahoo.mobile.client.android.ecshopping.ui.viewpagerindicator.ViewPagerIndicator;

public final class ShpFragmentFullsiteBannerDialogBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. It is typed as RelativeLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ViewPagerIndicator fullsiteBannerPagerIndicator;

  @NonNull
  public final ECViewPager fullsiteBannerViewpager;

  private ShpFragmentFullsiteBannerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull ViewPagerIndicator fullsiteBannerPagerIndicator,
      @NonNull ECViewPager fullsiteBannerViewpager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.fullsiteBannerPagerIndicator = fullsiteBannerPagerIndicator;
    this.fullsiteBannerViewpager = fullsiteBannerViewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentFullsiteBannerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFullsiteBannerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params for it, and attaching is left to
    // the next step. If attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.shp_fragment_fullsite_banner_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFullsiteBannerDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still holds the id
    // of the first view that was not found, and the message below names that one. For example,
    // with close_button missing, the later ids are never tried.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.fullsite_banner_pager_indicator;
      ViewPagerIndicator fullsiteBannerPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fullsiteBannerPagerIndicator == null) {
        break missingId;
      }

      id = R.id.fullsite_banner_viewpager;
      ECViewPager fullsiteBannerViewpager = ViewBindings.findChildViewById(rootView, id);
      if (fullsiteBannerViewpager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout.
      return new ShpFragmentFullsiteBannerDialogBinding((RelativeLayout) rootView, closeButton,
          fullsiteBannerPagerIndicator, fullsiteBannerViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
