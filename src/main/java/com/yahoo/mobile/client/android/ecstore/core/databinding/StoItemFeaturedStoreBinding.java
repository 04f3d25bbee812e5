/*
 * Wraps sto_item_featured_store, whose root is a FeaturedStoreLayout returned both by getRoot and
 * as featuredStoreLayout; no child views are bound. inflate creates the view, and bind checks and
 * casts a root that was already inflated.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.FeaturedStoreLayout;

public final class StoItemFeaturedStoreBinding implements ViewBinding {
  @NonNull
  private final FeaturedStoreLayout rootView;

  @NonNull
  public final FeaturedStoreLayout featuredStoreLayout;

  private StoItemFeaturedStoreBinding(@NonNull FeaturedStoreLayout rootView,
      @NonNull FeaturedStoreLayout featuredStoreLayout) {
    this.rootView = rootView;
    this.featuredStoreLayout = featuredStoreLayout;
  }

  @Override
  @NonNull
  public FeaturedStoreLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemFeaturedStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemFeaturedStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root for bind; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.sto_item_featured_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemFeaturedStoreBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so null is rejected explicitly with the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    FeaturedStoreLayout featuredStoreLayout = (FeaturedStoreLayout) rootView;

    return new StoItemFeaturedStoreBinding((FeaturedStoreLayout) rootView, featuredStoreLayout);
  }
}
