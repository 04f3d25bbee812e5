/*
 * Binds a layout whose root is a ConstraintLayout and that exposes no child views, so the binding
 * carries only the root. inflate adds the root to parent on request and then calls bind, which
 * checks for null and casts.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucUiPhotoPickerListitemPhotoPickerActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AucUiPhotoPickerListitemPhotoPickerActionBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucUiPhotoPickerListitemPhotoPickerActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucUiPhotoPickerListitemPhotoPickerActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.auc_ui_photo_picker_listitem_photo_picker_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucUiPhotoPickerListitemPhotoPickerActionBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-ID path; a null rootView is the only failure
    // reported here, with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new AucUiPhotoPickerListitemPhotoPickerActionBinding((ConstraintLayout) rootView);
  }
}
