/*
 * Binds a layout whose only view is a CheckBox styled as a toggle, so the checkbox is the root and
 * no child lookups are needed. getRoot() hands that CheckBox to callers, who set its checked state
 * and listeners directly.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Binding for auc_toggle_style_checkbox: a single checkbox styled as a toggle.
 */
public final class AucToggleStyleCheckboxBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  private AucToggleStyleCheckboxBinding(@NonNull CheckBox rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static AucToggleStyleCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucToggleStyleCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params, and addView below
    // attaches when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.auc_toggle_style_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucToggleStyleCheckboxBinding bind(@NonNull View rootView) {
    // Makes a null argument fail with the message rootView, since the NonNull annotation alone
    // does not block it at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root to be a CheckBox; anything else throws
    // ClassCastException.
    return new AucToggleStyleCheckboxBinding((CheckBox) rootView);
  }
}
