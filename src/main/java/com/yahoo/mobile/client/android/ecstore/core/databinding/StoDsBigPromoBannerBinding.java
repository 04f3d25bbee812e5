/*
 * Binds the big promo banner layout, whose only required view is an InfiniteRVPager. Unlike
 * bindings that create a detached root, inflate adds the layout into a caller-given parent and
 * then binds that parent, so getRoot returns the container passed in.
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

import java.util.Objects;

public final class StoDsBigPromoBannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final InfiniteRVPager bigPromoBannerPager;

  private StoDsBigPromoBannerBinding(@NonNull View rootView,
      @NonNull InfiniteRVPager bigPromoBannerPager) {
    this.rootView = rootView;
    this.bigPromoBannerPager = bigPromoBannerPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsBigPromoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before any inflation. There is no overload
    // without a parent, because the views must land in an existing container.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.sto_ds_big_promo_banner, parent);
    // Binding parent rather than the inflated view means the pager is searched for under the
    // container, which may also hold other children.
    return bind(parent);
  }

  @NonNull
  public static StoDsBigPromoBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.big_promo_banner_pager;
      InfiniteRVPager bigPromoBannerPager = ViewBindings.findChildViewById(rootView, id);
      if (bigPromoBannerPager == null) {
        break missingId;
      }

      return new StoDsBigPromoBannerBinding(rootView, bigPromoBannerPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
