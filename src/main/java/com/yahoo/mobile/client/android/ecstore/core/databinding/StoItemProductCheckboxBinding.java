/*
 * Wraps a layout whose root is itself a MaterialCheckBox: inflate creates it, and bind casts the
 * given view and stores the same object both as the root and as stoChatProductPickerCheckbox.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemProductCheckboxBinding implements ViewBinding {
  @NonNull
  private final MaterialCheckBox rootView;

  @NonNull
  public final MaterialCheckBox stoChatProductPickerCheckbox;

  private StoItemProductCheckboxBinding(@NonNull MaterialCheckBox rootView,
      @NonNull MaterialCheckBox stoChatProductPickerCheckbox) {
    this.rootView = rootView;
    this.stoChatProductPickerCheckbox = stoChatProductPickerCheckbox;
  }

  @Override
  @NonNull
  public MaterialCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_product_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductCheckboxBinding bind(@NonNull View rootView) {
    // The explicit check names rootView in the exception; without it, casting null would succeed
    // and put null into both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here; a root of any other type throws ClassCastException, and both
    // fields end up referring to this one view.
    MaterialCheckBox stoChatProductPickerCheckbox = (MaterialCheckBox) rootView;

    return new StoItemProductCheckboxBinding((MaterialCheckBox) rootView,
        stoChatProductPickerCheckbox);
  }
}
