/*
 * Binds the sto_marketing_banner layout by inflating it directly into a caller-supplied parent.
 * bind is then run on that parent, not on a view of the layout. getRoot therefore returns the
 * parent, and the InfiniteRVPager is found beneath it by id. This is the only binding here without
 * a one-argument inflate or an attachToParent flag, because attaching is unconditional.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager;

public final class StoMarketingBannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Must exist beneath whatever view bind receives, or bind throws.
   */
  @NonNull
  public final InfiniteRVPager marketingBannerViewPager;

  private StoMarketingBannerBinding(@NonNull View rootView,
      @NonNull InfiniteRVPager marketingBannerViewPager) {
    this.rootView = rootView;
    this.marketingBannerViewPager = marketingBannerViewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    // After inflate, this is the caller's parent ViewGroup, not a view created from this layout.
    return rootView;
  }

  @NonNull
  public static StoMarketingBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check gives a clear error, since a null parent would leave the layout
    // unattached and pass null to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent, which
    // is why bind is given parent rather than the return value.
    inflater.inflate(R.layout.sto_marketing_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static StoMarketingBannerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A missing pager breaks out of this labeled block to the throw, with id naming the pager.
    missingId: {
      id = R.id.marketing_banner_view_pager;
      InfiniteRVPager marketingBannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (marketingBannerViewPager == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View, including a ViewGroup parent, is accepted as the
      // root.
      return new StoMarketingBannerBinding(rootView, marketingBannerViewPager);
    }
    // Converts the id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
