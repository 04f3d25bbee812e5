/*
 * Binds the auc_fragment_photo_original layout, whose root is itself the single ImageView, so no
 * child lookups are needed. bind checks the root for null, casts it, and stores that same object
 * as both the root and ivOriginalPhoto.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentPhotoOriginalBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Same ImageView object as rootView.
   */
  @NonNull
  public final ImageView ivOriginalPhoto;

  private AucFragmentPhotoOriginalBinding(@NonNull ImageView rootView,
      @NonNull ImageView ivOriginalPhoto) {
    this.rootView = rootView;
    this.ivOriginalPhoto = ivOriginalPhoto;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPhotoOriginalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPhotoOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_photo_original, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPhotoOriginalBinding bind(@NonNull View rootView) {
    // The only check in this binding; a non-null root that is not an ImageView fails with
    // ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView iconView = (ImageView) rootView;
    return new AucFragmentPhotoOriginalBinding((ImageView) rootView, iconView);
  }
}
