/*
 * Binds four child views of the auc_fragment_rotate_photo layout, whose root is a
 * ConstraintLayout, to final fields. The inflate overloads inflate the layout and hand its root to
 * bind. bind looks up each id in turn and either builds the binding with all four views or throws
 * a NullPointerException naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentRotatePhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivRotateLeft;

  @NonNull
  public final ImageView ivRotatePhoto;

  @NonNull
  public final ImageView ivRotateRight;

  /**
   * This Space is the androidx.legacy widget, so a platform android.widget.Space with this id
   * would fail the type check in bind.
   */
  @NonNull
  public final Space spaceRotate;

  private AucFragmentRotatePhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivRotateLeft, @NonNull ImageView ivRotatePhoto,
      @NonNull ImageView ivRotateRight, @NonNull Space spaceRotate) {
    this.rootView = rootView;
    this.ivRotateLeft = ivRotateLeft;
    this.ivRotatePhoto = ivRotatePhoto;
    this.ivRotateRight = ivRotateRight;
    this.spaceRotate = spaceRotate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentRotatePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentRotatePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is the layout root. Attaching,
    // when requested, is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_rotate_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentRotatePhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // For example, if iv_rotate_photo is absent, id is left at R.id.iv_rotate_photo, and
    // iv_rotate_right and space_rotate are never searched.
    missingId: {
      id = R.id.iv_rotate_left;
      ImageView ivRotateLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivRotateLeft == null) {
        break missingId;
      }

      id = R.id.iv_rotate_photo;
      ImageView ivRotatePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivRotatePhoto == null) {
        break missingId;
      }

      id = R.id.iv_rotate_right;
      ImageView ivRotateRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRotateRight == null) {
        break missingId;
      }

      id = R.id.space_rotate;
      Space spaceRotate = ViewBindings.findChildViewById(rootView, id);
      if (spaceRotate == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other root type passes every lookup and then
      // fails here with ClassCastException.
      return new AucFragmentRotatePhotoBinding((ConstraintLayout) rootView, ivRotateLeft,
          ivRotatePhoto, ivRotateRight, spaceRotate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
