/*
 * Wraps a media-picker action item whose layout binds no child views, so the binding holds only
 * its ConstraintLayout root.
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

public final class AucListitemMediaPickerActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AucListitemMediaPickerActionBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMediaPickerActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMediaPickerActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only for layout parameters. attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_listitem_media_picker_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMediaPickerActionBinding bind(@NonNull View rootView) {
    // Without this check a null would pass the cast below unchanged, since casting null never
    // throws, and the binding would hold a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException.
    return new AucListitemMediaPickerActionBinding((ConstraintLayout) rootView);
  }
}
