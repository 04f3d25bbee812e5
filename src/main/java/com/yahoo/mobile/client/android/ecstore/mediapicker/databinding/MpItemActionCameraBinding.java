/*
 * Wraps the camera action item layout and exposes only its root ConstraintLayout. No child views
 * are looked up, so bind cannot fail on a missing id and only checks and casts the root.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.mediapicker.R;

public final class MpItemActionCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private MpItemActionCameraBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpItemActionCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpItemActionCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is built unattached; the parent, if any, gets it through addView below.
    View root = inflater.inflate(R.layout.mp_item_action_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpItemActionCameraBinding bind(@NonNull View rootView) {
    // With no lookups to fail first, bind checks the root itself. A null root gives a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null root that is not a ConstraintLayout throws ClassCastException here.
    return new MpItemActionCameraBinding((ConstraintLayout) rootView);
  }
}
