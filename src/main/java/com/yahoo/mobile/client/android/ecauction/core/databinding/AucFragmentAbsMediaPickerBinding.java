/*
 * Binds the auc_fragment_abs_media_picker layout, a ConstraintLayout with header and content
 * frames, title and hint text views, a cancel image and a CapsuleButton action. The two inflate
 * overloads create the view tree and pass it to bind, and bind also accepts a view inflated
 * elsewhere. bind resolves the six children one at a time and creates the binding only after every
 * one is found. A layout that matches only in part therefore never produces an instance with null
 * fields.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucFragmentAbsMediaPickerBinding implements ViewBinding {
  /**
   * Private, and reached through getRoot, which narrows the return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup result is assigned to this type in bind. If the layout puts a different view class
   * under cd_media_picker_action, that assignment throws ClassCastException.
   */
  @NonNull
  public final CapsuleButton cdMediaPickerAction;

  @NonNull
  public final ImageView ivMediaPickerCancel;

  @NonNull
  public final TextView tvMediaPickerHint;

  @NonNull
  public final TextView tvMediaPickerTitle;

  @NonNull
  public final FrameLayout vgMediaPicker;

  @NonNull
  public final FrameLayout vgMediaPickerHeader;

  private AucFragmentAbsMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton cdMediaPickerAction, @NonNull ImageView ivMediaPickerCancel,
      @NonNull TextView tvMediaPickerHint, @NonNull TextView tvMediaPickerTitle,
      @NonNull FrameLayout vgMediaPicker, @NonNull FrameLayout vgMediaPickerHeader) {
    this.rootView = rootView;
    this.cdMediaPickerAction = cdMediaPickerAction;
    this.ivMediaPickerCancel = ivMediaPickerCancel;
    this.tvMediaPickerHint = tvMediaPickerHint;
    this.tvMediaPickerTitle = tvMediaPickerTitle;
    this.vgMediaPicker = vgMediaPicker;
    this.vgMediaPickerHeader = vgMediaPickerHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentAbsMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentAbsMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by addView below, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_abs_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentAbsMediaPickerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run from cd_media_picker_action to vg_media_picker_header, and the first null jumps
    // to the throw with id still holding that id. For example, a missing tv_media_picker_hint is
    // reported even if both frames are missing too.
    missingId: {
      id = R.id.cd_media_picker_action;
      CapsuleButton cdMediaPickerAction = ViewBindings.findChildViewById(rootView, id);
      if (cdMediaPickerAction == null) {
        break missingId;
      }

      id = R.id.iv_media_picker_cancel;
      ImageView ivMediaPickerCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaPickerCancel == null) {
        break missingId;
      }

      id = R.id.tv_media_picker_hint;
      TextView tvMediaPickerHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaPickerHint == null) {
        break missingId;
      }

      id = R.id.tv_media_picker_title;
      TextView tvMediaPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaPickerTitle == null) {
        break missingId;
      }

      id = R.id.vg_media_picker;
      FrameLayout vgMediaPicker = ViewBindings.findChildViewById(rootView, id);
      if (vgMediaPicker == null) {
        break missingId;
      }

      id = R.id.vg_media_picker_header;
      FrameLayout vgMediaPickerHeader = ViewBindings.findChildViewById(rootView, id);
      if (vgMediaPickerHeader == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The root must be a ConstraintLayout or this
      // cast throws.
      return new AucFragmentAbsMediaPickerBinding((ConstraintLayout) rootView, cdMediaPickerAction,
          ivMediaPickerCancel, tvMediaPickerHint, tvMediaPickerTitle, vgMediaPicker,
          vgMediaPickerHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
