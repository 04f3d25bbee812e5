/*
 * Wraps the auc_custom_enable_host_dialog layout, whose root is a CardView. No child views are
 * exposed, so bind only checks the root for null and casts it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucCustomEnableHostDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private AucCustomEnableHostDialogBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCustomEnableHostDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCustomEnableHostDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_custom_enable_host_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCustomEnableHostDialogBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail first, so the null guard is the only check on the
    // argument, and its message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given root is not a CardView.
    return new AucCustomEnableHostDialogBinding((CardView) rootView);
  }
}
