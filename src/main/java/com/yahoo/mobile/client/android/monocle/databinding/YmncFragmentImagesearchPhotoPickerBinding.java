/*
 * Binds the photo picker layout: a ConstraintLayout root with five required children, looked up by
 * id in bind and stored in final fields. inflate inflates the layout and hands its root to bind,
 * so both paths share the same checks. A missing child raises NullPointerException naming its
 * resource, and a child of the wrong class raises ClassCastException.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.monocle.R;

/**
 * Handles for ymnc_fragment_imagesearch_photo_picker.
 */
public final class YmncFragmentImagesearchPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ymncCloseButton;

  @NonNull
  public final TextView ymncEmptyView;

  /**
   * A ViewStub: its layout is inflated only when inflate is called on the stub, which replaces the
   * stub in the hierarchy, so this field then points at a detached view.
   */
  @NonNull
  public final ViewStub ymncPermissionReminderViewstub;

  @NonNull
  public final TextView ymncPhotoPickerTitle;

  @NonNull
  public final RecyclerView ymncRecyclerView;

  private YmncFragmentImagesearchPhotoPickerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton ymncCloseButton, @NonNull TextView ymncEmptyView, @NonNull ViewStub ymncPermissionReminderViewstub, @NonNull TextView ymncPhotoPickerTitle, @NonNull RecyclerView ymncRecyclerView) {
    this.rootView = rootView;
    this.ymncCloseButton = ymncCloseButton;
    this.ymncEmptyView = ymncEmptyView;
    this.ymncPermissionReminderViewstub = ymncPermissionReminderViewstub;
    this.ymncPhotoPickerTitle = ymncPhotoPickerTitle;
    this.ymncRecyclerView = ymncRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentImagesearchPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentImagesearchPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned View is the layout root bind expects; with true, inflate
    // would return parent instead.
    View root = inflater.inflate(R.layout.ymnc_fragment_imagesearch_photo_picker, parent, false);
    // parent may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentImagesearchPhotoPickerBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.ymnc_close_button;
      // Returns the first match among rootView's descendants, or null; rootView's own id is never
      // matched.
      ImageButton ymncCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncCloseButton == null) {
        break missingId;
      }

      id = R.id.ymnc_empty_view;
      TextView ymncEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (ymncEmptyView == null) {
        break missingId;
      }

      id = R.id.ymnc_permission_reminder_viewstub;
      ViewStub ymncPermissionReminderViewstub = ViewBindings.findChildViewById(rootView, id);
      if (ymncPermissionReminderViewstub == null) {
        break missingId;
      }

      id = R.id.ymnc_photo_picker_title;
      TextView ymncPhotoPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (ymncPhotoPickerTitle == null) {
        break missingId;
      }

      id = R.id.ymnc_recycler_view;
      RecyclerView ymncRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ymncRecyclerView == null) {
        break missingId;
      }

      // Reached only if all five lookups succeed; the root cast throws ClassCastException when the
      // layout root is not a ConstraintLayout.
      return new YmncFragmentImagesearchPhotoPickerBinding((ConstraintLayout) rootView, ymncCloseButton, ymncEmptyView, ymncPermissionReminderViewstub, ymncPhotoPickerTitle, ymncRecyclerView);
    }
    // Example: with no ymnc_photo_picker_title in the tree, id was last set to that id, so the
    // message names package:id/ymnc_photo_picker_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
