/*
 * Binds the live promotion views (a close icon, a cover image, a title and an on-air icon), which
 * are inflated straight into a container supplied by the caller. Unlike the item bindings, inflate
 * requires a parent, adds the layout's views to it and then binds against that parent, so getRoot
 * returns the caller's container. bind finds the four children by id and throws
 * NullPointerException naming the first one that is missing.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Typed as a plain View because the root is whatever container was passed in, not a view of a
 * fixed type created from the layout.
 */
public final class EcsuperLivePromotionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final ECSuperImageView coverImage;

  @NonNull
  public final TextView liveTitle;

  @NonNull
  public final AppCompatImageView onAirIcon;

  private EcsuperLivePromotionBinding(@NonNull View rootView,
      @NonNull AppCompatImageView closeIcon, @NonNull ECSuperImageView coverImage,
      @NonNull TextView liveTitle, @NonNull AppCompatImageView onAirIcon) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.coverImage = coverImage;
    this.liveTitle = liveTitle;
    this.onAirIcon = onAirIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperLivePromotionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, since it is both the inflation target and the view that
    // bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent because parent is non-null.
    // Its return value is not kept, and the children are reached through parent afterwards.
    inflater.inflate(R.layout.ecsuper_live_promotion, parent);
    // bind searches the views below parent, so all four ids must be found somewhere inside it.
    return bind(parent);
  }

  @NonNull
  public static EcsuperLivePromotionBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error below.
    int id;
    missingId: {
      id = R.id.close_icon;
      AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ECSuperImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.live_title;
      TextView liveTitle = ViewBindings.findChildViewById(rootView, id);
      if (liveTitle == null) {
        break missingId;
      }

      id = R.id.on_air_icon;
      AppCompatImageView onAirIcon = ViewBindings.findChildViewById(rootView, id);
      if (onAirIcon == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as root here, unlike the
      // item bindings, which cast their root.
      return new EcsuperLivePromotionBinding(rootView, closeIcon, coverImage, liveTitle, onAirIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
