/*
 * Inflates the marketing ads list item, a FrameLayout root holding one ShpInfiniteCycleViewPager,
 * and exposes that pager. inflate passes the new root to bind, which finds the pager by id and
 * either wraps it with the root or throws naming the id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpInfiniteCycleViewPager;

public final class ShpListitemMarketingAdsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null whenever a binding exists, since bind throws before construction if the lookup fails.
   */
  @NonNull
  public final ShpInfiniteCycleViewPager listitemMarketingAdsViewpager;

  private ShpListitemMarketingAdsBinding(@NonNull FrameLayout rootView,
      @NonNull ShpInfiniteCycleViewPager listitemMarketingAdsViewpager) {
    this.rootView = rootView;
    this.listitemMarketingAdsViewpager = listitemMarketingAdsViewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMarketingAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMarketingAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_marketing_ads, parent, false);
    // A true attachToParent with a null parent fails at addView, so the flag needs a real
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMarketingAdsBinding bind(@NonNull View rootView) {
    // The id is kept so the error below names the missing view.
    int id;
    // With only one lookup, the block still routes a null result to the throw below.
    missingId: {
      id = R.id.listitem_marketing_ads_viewpager;
      ShpInfiniteCycleViewPager listitemMarketingAdsViewpager = ViewBindings.findChildViewById(rootView, id);
      if (listitemMarketingAdsViewpager == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new ShpListitemMarketingAdsBinding((FrameLayout) rootView,
          listitemMarketingAdsViewpager);
    }
    // On failure id is always R.id.listitem_marketing_ads_viewpager, the only lookup, so the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
