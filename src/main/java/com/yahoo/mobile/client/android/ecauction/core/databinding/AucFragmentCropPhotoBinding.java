/*
 * Binds the one-view crop photo layout: a FrameLayout root holding an ECSuperCropImageView.
 * inflate builds the tree from auc_fragment_crop_photo and bind fetches the crop view by ID,
 * throwing if it is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView;

public final class AucFragmentCropPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperCropImageView civCropPhoto;

  private AucFragmentCropPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperCropImageView civCropPhoto) {
    this.rootView = rootView;
    this.civCropPhoto = civCropPhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentCropPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentCropPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but attaches by hand, so the returned view is the
    // FrameLayout root.
    View root = inflater.inflate(R.layout.auc_fragment_crop_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentCropPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block early skips the constructor and drops into the error path below.
    missingId: {
      id = R.id.civ_crop_photo;
      ECSuperCropImageView civCropPhoto = ViewBindings.findChildViewById(rootView, id);
      if (civCropPhoto == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new AucFragmentCropPhotoBinding((FrameLayout) rootView, civCropPhoto);
    }
    // civ_crop_photo is the only lookup, so a missing view always reports that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
