/*
 * Binds the sto_item_album_photo layout, whose StoRectangularFrameLayout root holds one
 * ECSuperImageView named photo. inflate builds the tree and passes it to bind, which checks for
 * that single child and then wraps both views.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoRectangularFrameLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemAlbumPhotoBinding implements ViewBinding {
  @NonNull
  private final StoRectangularFrameLayout rootView;

  @NonNull
  public final ECSuperImageView photo;

  private StoItemAlbumPhotoBinding(@NonNull StoRectangularFrameLayout rootView,
      @NonNull ECSuperImageView photo) {
    this.rootView = rootView;
    this.photo = photo;
  }

  @Override
  @NonNull
  public StoRectangularFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false here means the returned view is the layout root, which bind casts to
    // StoRectangularFrameLayout.
    View root = inflater.inflate(R.layout.sto_item_album_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemAlbumPhotoBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block: the ID is used directly, and if no view
    // carries it, its resource name goes into the exception message.
    ECSuperImageView photo = ViewBindings.findChildViewById(rootView, R.id.photo);
    if (photo == null) {
      String missingId = rootView.getResources().getResourceName(R.id.photo);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if rootView is not a StoRectangularFrameLayout.
    return new StoItemAlbumPhotoBinding((StoRectangularFrameLayout) rootView, photo);
  }
}
