/*
 * Binds the sto_item_big_promo_banner layout, a FrameLayout root wrapping a single
 * ECSuperImageView, to typed fields. Either inflate overload ends in bind, which finds the image
 * by id and throws a NullPointerException naming that id if it is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemBigPromoBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView bigPromoBannerImage;

  private StoItemBigPromoBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView bigPromoBannerImage) {
    this.rootView = rootView;
    this.bigPromoBannerImage = bigPromoBannerImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemBigPromoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the returned root is detached and has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemBigPromoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_big_promo_banner, parent, false);
    if (attachToParent) {
      // parent is touched only here, so null is accepted when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemBigPromoBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.big_promo_banner_image;
      ECSuperImageView bigPromoBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bigPromoBannerImage == null) {
        break missingId;
      }

      // The root is cast to FrameLayout without a check, so a different root type throws
      // ClassCastException.
      return new StoItemBigPromoBannerBinding((FrameLayout) rootView, bigPromoBannerImage);
    }
    // Reached only through the break; id then holds R.id.big_promo_banner_image, the single id
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
