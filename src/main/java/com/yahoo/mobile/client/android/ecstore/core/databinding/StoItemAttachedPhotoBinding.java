/*
 * Binds the sto_item_attached_photo layout: a FrameLayout root holding an ECSuperImageView for the
 * photo and a TextView for a spot point count. inflate hands the root to bind, which checks both
 * children by ID and throws if either is missing. Otherwise it returns a binding whose fields are
 * all set.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemAttachedPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView attachedPhoto;

  @NonNull
  public final TextView spotPointCount;

  private StoItemAttachedPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView attachedPhoto, @NonNull TextView spotPointCount) {
    this.rootView = rootView;
    this.attachedPhoto = attachedPhoto;
    this.spotPointCount = spotPointCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemAttachedPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemAttachedPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attachToParent is true, so the root stays the
    // FrameLayout that bind expects. A null parent is only valid when attachToParent is false.
    View root = inflater.inflate(R.layout.sto_item_attached_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemAttachedPhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // attached_photo is checked before spot_point_count, so if both are missing only
    // attached_photo is reported.
    missingId: {
      id = R.id.attached_photo;
      ECSuperImageView attachedPhoto = ViewBindings.findChildViewById(rootView, id);
      if (attachedPhoto == null) {
        break missingId;
      }

      id = R.id.spot_point_count;
      TextView spotPointCount = ViewBindings.findChildViewById(rootView, id);
      if (spotPointCount == null) {
        break missingId;
      }

      return new StoItemAttachedPhotoBinding((FrameLayout) rootView, attachedPhoto, spotPointCount);
    }
    // id still holds the ID that failed, so its resource name identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
