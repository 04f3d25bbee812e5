/*
 * Wraps the sto_item_request_attach_photo layout, whose FrameLayout root has no child views bound
 * to fields, so the binding holds only the root that getRoot returns.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemRequestAttachPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private StoItemRequestAttachPhotoBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemRequestAttachPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemRequestAttachPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only. If attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.sto_item_request_attach_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemRequestAttachPhotoBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this check is the only thing that rejects null, since
    // casting null to FrameLayout succeeds.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root of another type fails here with ClassCastException.
    return new StoItemRequestAttachPhotoBinding((FrameLayout) rootView);
  }
}
