/*
 * Binds sto_item_ds_store_banner, a FrameLayout whose single required child is the
 * ECSuperImageView banner image. inflate creates the view without attaching it, adds it to parent
 * only on request, and passes it to bind. bind looks the image up once and keeps it in
 * dsBannerImageView.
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

public final class StoItemDsStoreBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView dsBannerImageView;

  private StoItemDsStoreBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView dsBannerImageView) {
    this.rootView = rootView;
    this.dsBannerImageView = dsBannerImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsStoreBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsStoreBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root itself, which bind needs. parent only supplies
    // matching layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_ds_store_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsStoreBannerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // With a single lookup, any failure reports ds_banner_image_view.
      id = R.id.ds_banner_image_view;
      ECSuperImageView dsBannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (dsBannerImageView == null) {
        break missingId;
      }

      // The FrameLayout cast comes after the lookup, so a wrong root type with the image present
      // throws ClassCastException instead of the missing-view error.
      return new StoItemDsStoreBannerBinding((FrameLayout) rootView, dsBannerImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
