/*
 * Binds the shp_esstore_brand_look layout, a ConstraintLayout root holding a single
 * ShpInfiniteCycleViewPager. inflate builds the tree and passes its root to bind. bind requires
 * the store_promo_banner_view_pager child and throws if it is absent.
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

public final class ShpEsstoreBrandLookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShpInfiniteCycleViewPager storePromoBannerViewPager;

  private ShpEsstoreBrandLookBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpInfiniteCycleViewPager storePromoBannerViewPager) {
    this.rootView = rootView;
    this.storePromoBannerViewPager = storePromoBannerViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreBrandLookBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreBrandLookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; the addView below runs only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_esstore_brand_look, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreBrandLookBinding bind(@NonNull View rootView) {
    // With a single required child, there is no labeled block: the check and its error are written
    // inline.
    int id = R.id.store_promo_banner_view_pager;
    ShpInfiniteCycleViewPager storePromoBannerViewPager = ViewBindings.findChildViewById(rootView, id);
    if (storePromoBannerViewPager == null) {
      // getResourceName turns the numeric id into its resource name, so the message shows a
      // readable name rather than a number.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast runs only after the pager is found, and throws ClassCastException if the layout's
    // root is not a ConstraintLayout.
    return new ShpEsstoreBrandLookBinding((ConstraintLayout) rootView, storePromoBannerViewPager);
  }
}
