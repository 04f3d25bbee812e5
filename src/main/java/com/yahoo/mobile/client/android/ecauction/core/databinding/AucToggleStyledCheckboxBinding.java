/*
 * Binds a layout made of a single toggle-styled CheckBox that is the root itself, so bind needs no
 * id lookups. Callers use getRoot() as the checkbox, and the only failures are a null root or a
 * root that is not a CheckBox.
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
 * Binding for auc_toggle_styled_checkbox: a single checkbox styled as a toggle.
 */
public final class AucToggleStyledCheckboxBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  private AucToggleStyledCheckboxBinding(@NonNull CheckBox rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static AucToggleStyledCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucToggleStyledCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates auc_toggle_styled_checkbox without attaching. The parent only gives layout
    // params, and the addView below attaches when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_toggle_styled_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucToggleStyledCheckboxBinding bind(@NonNull View rootView) {
    // Rejects a null root with the message rootView before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no children to find, so a CheckBox root is all that is required.
    return new AucToggleStyledCheckboxBinding((CheckBox) rootView);
  }
}
