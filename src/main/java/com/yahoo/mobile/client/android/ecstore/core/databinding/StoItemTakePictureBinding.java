/*
 * Wraps the sto_item_take_picture layout by holding only its ConstraintLayout root. No child views
 * are looked up or exposed, so callers reach the contents through getRoot.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemTakePictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private StoItemTakePictureBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemTakePictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemTakePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, and added to parent only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sto_item_take_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemTakePictureBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check and the cast below are the only validation bind
    // performs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StoItemTakePictureBinding((ConstraintLayout) rootView);
  }
}
