/*
 * Wraps the banner pager of a layout whose views are inflated directly into a caller's parent,
 * with that parent serving as the binding's root. bind requires the vp_banner child and otherwise
 * throws with its resource name.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager;

/**
 * View binding of the merge layout R.layout.ecsuper_view_booth_banner, inflated into its parent.
 */
public final class EcsuperViewBoothBannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final InfiniteRVPager vpBanner;

  private EcsuperViewBoothBannerBinding(@NonNull View rootView,
      @NonNull InfiniteRVPager vpBanner) {
    this.rootView = rootView;
    this.vpBanner = vpBanner;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperViewBoothBannerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parent check runs before inflation, so nothing is added to any view when it fails.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ecsuper_view_booth_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static EcsuperViewBoothBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searches the root's children and their descendants but not the root itself, so passing the
      // pager view directly does not bind.
      id = R.id.vp_banner;
      InfiniteRVPager vpBanner = ViewBindings.findChildViewById(rootView, id);
      if (vpBanner == null) {
        break missingId;
      }

      return new EcsuperViewBoothBannerBinding(rootView, vpBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
