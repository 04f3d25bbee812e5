/*
 * Binds the manage-account list item layout, which needs no child lookups: only its LinearLayout
 * root is kept. Both inflate overloads end in bind, which wraps the given root directly.
 */
package com.quatador.mobile.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quatador.mobile.switcher.R;

public final class PhoenixAccountListDialogItemManageAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PhoenixAccountListDialogItemManageAccountBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixAccountListDialogItemManageAccountBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixAccountListDialogItemManageAccountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phoenix_account_list_dialog_item_manage_account, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixAccountListDialogItemManageAccountBinding bind(@NonNull View rootView) {
    // With no child to look up there is no missing-ID message; a null root instead raises
    // NullPointerException carrying the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new PhoenixAccountListDialogItemManageAccountBinding((LinearLayout) rootView);
  }
}
