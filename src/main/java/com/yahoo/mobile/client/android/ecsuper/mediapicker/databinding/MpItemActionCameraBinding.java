/*
 * Binds the mp_item_action_camera layout, which exposes no child views, so the binding holds only
 * its ConstraintLayout root. inflate builds that layout and hands it to bind.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecsuper.mediapicker.R;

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
    // Inflated unattached so the returned view is the item root; attaching, if asked, uses addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.mp_item_action_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpItemActionCameraBinding bind(@NonNull View rootView) {
    // With no children to look up, the only check left is that a root view was given.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new MpItemActionCameraBinding((ConstraintLayout) rootView);
  }
}
