/*
 * Binds the shp_fragment_fullsite_multiple_banner_dialog layout, a RelativeLayout root with a
 * close button, a pager indicator and a view pager. inflate creates the root and optionally
 * attaches it to a parent. bind looks up the three children by id in that order and raises a
 * NullPointerException naming the first one absent. The indicator and pager are only exposed here;
 * nothing in this class connects them.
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
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager;
import com.yahoo.mobile.client.android.ecshopping.ui.viewpagerindicator.ViewPagerIndicator;

public final class ShpFragmentFullsiteMultipleBannerDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ViewPagerIndicator fullsiteBannerPagerIndicator;

  @NonNull
  public final ShpViewPager fullsiteBannerViewpager;

  private ShpFragmentFullsiteMultipleBannerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton,
      @NonNull ViewPagerIndicator fullsiteBannerPagerIndicator,
      @NonNull ShpViewPager fullsiteBannerViewpager) {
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
  public static ShpFragmentFullsiteMultipleBannerDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the layout_ attributes on the root go unapplied and
    // attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentFullsiteMultipleBannerDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand. A true attachToParent with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.shp_fragment_fullsite_multiple_banner_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentFullsiteMultipleBannerDialogBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.close_button;
      // findChildViewById is generic, so its result takes the declared variable's type. A view of
      // another class under close_button fails with ClassCastException rather than returning null.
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
      ShpViewPager fullsiteBannerViewpager = ViewBindings.findChildViewById(rootView, id);
      if (fullsiteBannerViewpager == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all three lookups succeed.
      return new ShpFragmentFullsiteMultipleBannerDialogBinding((RelativeLayout) rootView,
          closeButton, fullsiteBannerPagerIndicator, fullsiteBannerViewpager);
    }
    // If both fullsite_banner_pager_indicator and fullsite_banner_viewpager are absent, the
    // indicator is checked first, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
