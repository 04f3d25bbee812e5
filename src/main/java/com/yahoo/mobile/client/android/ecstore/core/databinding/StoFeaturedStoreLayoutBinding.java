/*
 * Binds the featured-store layout, whose views are inflated straight into a caller-supplied parent
 * rather than under a root of their own. The parent therefore becomes the binding's root, and bind
 * searches it for seven child views: two images, a logo, a store name and three plain views. There
 * is no inflate overload without a parent and no attach flag, because the views always end up
 * inside the parent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

import java.util.Objects;

public final class StoFeaturedStoreLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView collectStoreButton;

  @NonNull
  public final ImageView favoriteHeart;

  @NonNull
  public final ECSuperImageView storeLogo;

  @NonNull
  public final View storeLogoMask;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final View storeNameBackground;

  @NonNull
  public final View storeNameMask;

  private StoFeaturedStoreLayoutBinding(@NonNull View rootView,
      @NonNull ImageView collectStoreButton, @NonNull ImageView favoriteHeart,
      @NonNull ECSuperImageView storeLogo, @NonNull View storeLogoMask,
      @NonNull TextView storeName, @NonNull View storeNameBackground, @NonNull View storeNameMask) {
    this.rootView = rootView;
    this.collectStoreButton = collectStoreButton;
    this.favoriteHeart = favoriteHeart;
    this.storeLogo = storeLogo;
    this.storeLogoMask = storeLogoMask;
    this.storeName = storeName;
    this.storeNameBackground = storeNameBackground;
    this.storeNameMask = storeNameMask;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFeaturedStoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails at once with a NullPointerException whose message is parent, before any
    // inflation happens.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate adds the inflated views to parent itself, so no separate addView
    // follows.
    inflater.inflate(R.layout.sto_featured_store_layout, parent);
    // Binding parent rather than the inflater's return value makes parent the root. Lookups walk
    // parent's children in order, so a view with a matching id that was already in parent is found
    // first.
    return bind(parent);
  }

  @NonNull
  public static StoFeaturedStoreLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Seven lookups run in field order, and the first one that returns null decides the reported
      // id. For example, if store_logo and store_name are both absent, only store_logo is named.
      id = R.id.collect_store_button;
      ImageView collectStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (collectStoreButton == null) {
        break missingId;
      }

      id = R.id.favorite_heart;
      ImageView favoriteHeart = ViewBindings.findChildViewById(rootView, id);
      if (favoriteHeart == null) {
        break missingId;
      }

      id = R.id.store_logo;
      ECSuperImageView storeLogo = ViewBindings.findChildViewById(rootView, id);
      if (storeLogo == null) {
        break missingId;
      }

      id = R.id.store_logo_mask;
      View storeLogoMask = ViewBindings.findChildViewById(rootView, id);
      if (storeLogoMask == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.store_name_background;
      View storeNameBackground = ViewBindings.findChildViewById(rootView, id);
      if (storeNameBackground == null) {
        break missingId;
      }

      id = R.id.store_name_mask;
      View storeNameMask = ViewBindings.findChildViewById(rootView, id);
      if (storeNameMask == null) {
        break missingId;
      }

      // rootView is passed without a cast, so it may be any View, and getRoot() returns it as
      // given.
      return new StoFeaturedStoreLayoutBinding(rootView, collectStoreButton, favoriteHeart,
          storeLogo, storeLogoMask, storeName, storeNameBackground, storeNameMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
