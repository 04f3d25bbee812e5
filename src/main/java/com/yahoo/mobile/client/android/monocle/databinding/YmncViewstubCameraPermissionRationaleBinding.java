/*
 * Binds the camera permission rationale layout, a ConstraintLayout holding an allow button, an
 * icon and a text view. inflate inflates it and hands the root to bind. bind treats the root
 * itself as the permission reminder view, then looks up the three children by id and stops at the
 * first one it cannot find. That id's resource name goes into a NullPointerException; otherwise
 * every field is set once in the private constructor.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.monocle.R;

public final class YmncViewstubCameraPermissionRationaleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, obtained by casting the root in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout ymncImagesearchCameraPermissionReminder;

  @NonNull
  public final MaterialButton ymncPermissionAllowButton;

  @NonNull
  public final ImageView ymncPermissionIcon;

  @NonNull
  public final TextView ymncPermissionText;

  private YmncViewstubCameraPermissionRationaleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ymncImagesearchCameraPermissionReminder,
      @NonNull MaterialButton ymncPermissionAllowButton, @NonNull ImageView ymncPermissionIcon,
      @NonNull TextView ymncPermissionText) {
    this.rootView = rootView;
    this.ymncImagesearchCameraPermissionReminder = ymncImagesearchCameraPermissionReminder;
    this.ymncPermissionAllowButton = ymncPermissionAllowButton;
    this.ymncPermissionIcon = ymncPermissionIcon;
    this.ymncPermissionText = ymncPermissionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncViewstubCameraPermissionRationaleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncViewstubCameraPermissionRationaleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the layout root itself rather than
    // parent, which bind needs; attaching, if asked for, follows.
    View root = inflater.inflate(R.layout.ymnc_viewstub_camera_permission_rationale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncViewstubCameraPermissionRationaleBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails this cast with ClassCastException before any
      // child lookup.
      ConstraintLayout ymncImagesearchCameraPermissionReminder = (ConstraintLayout) rootView;

      id = R.id.ymnc_permission_allow_button;
      // The result is cast to MaterialButton on assignment, so a plain view under this id raises
      // ClassCastException rather than the missing-id error.
      MaterialButton ymncPermissionAllowButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncPermissionAllowButton == null) {
        break missingId;
      }

      id = R.id.ymnc_permission_icon;
      ImageView ymncPermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ymncPermissionIcon == null) {
        break missingId;
      }

      id = R.id.ymnc_permission_text;
      TextView ymncPermissionText = ViewBindings.findChildViewById(rootView, id);
      if (ymncPermissionText == null) {
        break missingId;
      }

      return new YmncViewstubCameraPermissionRationaleBinding((ConstraintLayout) rootView,
          ymncImagesearchCameraPermissionReminder, ymncPermissionAllowButton, ymncPermissionIcon,
          ymncPermissionText);
    }
    // Reached only through a break, with id holding the first lookup that failed. For example, it
    // is ymnc_permission_icon when the button was found but the icon was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
