/*
 * Binds a pager section under a ConstraintLayout root: a ViewPager2, an ad card container, an ad
 * image, a theme image and a theme mask image. inflate builds the tree and delegates to bind. bind
 * finds the pager, the ad image, the theme image, the theme mask and the ad card, in that order.
 * If any one of them is absent, bind throws a NullPointerException naming the first absent id
 * instead of returning.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_ntk_banner_pager layout.
 */
public final class TdsDiscoverNtkBannerPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the ViewPager2 itself is resolved here; its pages are not fields of this binding.
   */
  @NonNull
  public final ViewPager2 tdsDiscoverNtkBannerViewpager;

  @NonNull
  public final ImageView tdsIvDiscoverNtkAdImage;

  @NonNull
  public final ImageView tdsIvDiscoverNtkThemeImage;

  @NonNull
  public final ImageView tdsIvDiscoverNtkThemeMask;

  /**
   * The ad card is looked up last, although it is declared as a FrameLayout container next to the
   * images.
   */
  @NonNull
  public final FrameLayout tdsVgDiscoverNtkAdCard;

  private TdsDiscoverNtkBannerPagerBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 tdsDiscoverNtkBannerViewpager, @NonNull ImageView tdsIvDiscoverNtkAdImage, @NonNull ImageView tdsIvDiscoverNtkThemeImage, @NonNull ImageView tdsIvDiscoverNtkThemeMask, @NonNull FrameLayout tdsVgDiscoverNtkAdCard) {
    this.rootView = rootView;
    this.tdsDiscoverNtkBannerViewpager = tdsDiscoverNtkBannerViewpager;
    this.tdsIvDiscoverNtkAdImage = tdsIvDiscoverNtkAdImage;
    this.tdsIvDiscoverNtkThemeImage = tdsIvDiscoverNtkThemeImage;
    this.tdsIvDiscoverNtkThemeMask = tdsIvDiscoverNtkThemeMask;
    this.tdsVgDiscoverNtkAdCard = tdsVgDiscoverNtkAdCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverNtkBannerPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverNtkBannerPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done explicitly below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tds_discover_ntk_banner_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverNtkBannerPagerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. If the theme image is absent, the break leaves id at
    // tds_iv_discover_ntk_theme_image, and the mask and ad card are not checked.
    missingId: {
      id = R.id.tds_discover_ntk_banner_viewpager;
      ViewPager2 tdsDiscoverNtkBannerViewpager = ViewBindings.findChildViewById(rootView, id);
      if (tdsDiscoverNtkBannerViewpager == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_ntk_ad_image;
      ImageView tdsIvDiscoverNtkAdImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverNtkAdImage == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_ntk_theme_image;
      ImageView tdsIvDiscoverNtkThemeImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverNtkThemeImage == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_ntk_theme_mask;
      ImageView tdsIvDiscoverNtkThemeMask = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverNtkThemeMask == null) {
        break missingId;
      }

      id = R.id.tds_vg_discover_ntk_ad_card;
      FrameLayout tdsVgDiscoverNtkAdCard = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgDiscoverNtkAdCard == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so another root type throws ClassCastException here.
      return new TdsDiscoverNtkBannerPagerBinding((ConstraintLayout) rootView, tdsDiscoverNtkBannerViewpager, tdsIvDiscoverNtkAdImage, tdsIvDiscoverNtkThemeImage, tdsIvDiscoverNtkThemeMask, tdsVgDiscoverNtkAdCard);
    }
    // This line is reached only by a break, so the resource name describes the first view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
