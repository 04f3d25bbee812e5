/*
 * Wraps a layout whose root is a single Space view with no named children, so the binding exposes
 * only getRoot. bind checks that the root is non-null and casts it to the androidx.legacy Space
 * class.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemListingsPickerMonocleBottomSpaceBinding implements ViewBinding {
  @NonNull
  private final Space rootView;

  private AucListitemListingsPickerMonocleBottomSpaceBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Space getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemListingsPickerMonocleBottomSpaceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemListingsPickerMonocleBottomSpaceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only; attaching is done separately below.
    View root = inflater.inflate(R.layout.auc_listitem_listings_picker_monocle_bottom_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemListingsPickerMonocleBottomSpaceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the androidx.legacy Space class, so a framework Space root or a root of
    // any other type throws ClassCastException.
    return new AucListitemListingsPickerMonocleBottomSpaceBinding((Space) rootView);
  }
}
