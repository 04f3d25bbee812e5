/*
 * Binds a layout rooted at a ConstraintLayout to three children, a BadgeView, a UriImageView and a
 * FrameLayout, kept as final fields. inflate creates the tree without attaching, adds it to parent
 * only on request, and hands it to bind. bind resolves the children in order, returning a binding
 * with all three set or throwing a NullPointerException that names the first absent ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucUiPhotoPickerListitemPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BadgeView badgeViewImagePickerSelectedNumber;

  @NonNull
  public final UriImageView ivImagePickerThumbnail;

  @NonNull
  public final FrameLayout vgImagePickerSelectedDecorator;

  private AucUiPhotoPickerListitemPhotoPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull BadgeView badgeViewImagePickerSelectedNumber,
      @NonNull UriImageView ivImagePickerThumbnail,
      @NonNull FrameLayout vgImagePickerSelectedDecorator) {
    this.rootView = rootView;
    this.badgeViewImagePickerSelectedNumber = badgeViewImagePickerSelectedNumber;
    this.ivImagePickerThumbnail = ivImagePickerThumbnail;
    this.vgImagePickerSelectedDecorator = vgImagePickerSelectedDecorator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucUiPhotoPickerListitemPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucUiPhotoPickerListitemPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so this call returns the inflated root itself; the parent only shapes its
    // layout params until addView below.
    View root = inflater.inflate(R.layout.auc_ui_photo_picker_listitem_photo_picker, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucUiPhotoPickerListitemPhotoPickerBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is badge, thumbnail, decorator; if only the decorator is missing, id ends
    // as vg_image_picker_selected_decorator and that name appears in the error.
    missingId: {
      id = R.id.badge_view_image_picker_selected_number;
      BadgeView badgeViewImagePickerSelectedNumber = rootView.findViewById(id);
      if (badgeViewImagePickerSelectedNumber == null) {
        break missingId;
      }

      id = R.id.iv_image_picker_thumbnail;
      UriImageView ivImagePickerThumbnail = rootView.findViewById(id);
      if (ivImagePickerThumbnail == null) {
        break missingId;
      }

      id = R.id.vg_image_picker_selected_decorator;
      FrameLayout vgImagePickerSelectedDecorator = rootView.findViewById(id);
      if (vgImagePickerSelectedDecorator == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; otherwise ClassCastException, even after all three
      // lookups succeed.
      return new AucUiPhotoPickerListitemPhotoPickerBinding((ConstraintLayout) rootView,
          badgeViewImagePickerSelectedNumber, ivImagePickerThumbnail, vgImagePickerSelectedDecorator);
    }
    // Only the first missing child is reported, since the block exits on the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
