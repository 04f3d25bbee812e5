/*
 * Binds the endless heart-beating layout, a FrameLayout root with one StoHeartBeatingView child.
 * Both inflate paths end in bind, which finds that child by id and either builds the binding or
 * throws with the id's resource name. StoEndlessLoadingMoreBinding calls this bind on a nested
 * view, so a view of this shape can also appear inside that layout.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoEndlessHeartBeatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoHeartBeatingView endlessProgressView;

  private StoEndlessHeartBeatingBinding(@NonNull FrameLayout rootView,
      @NonNull StoHeartBeatingView endlessProgressView) {
    this.rootView = rootView;
    this.endlessProgressView = endlessProgressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoEndlessHeartBeatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoEndlessHeartBeatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps layout params from parent while
    // leaving the attach decision to the caller. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.sto_endless_heart_beating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoEndlessHeartBeatingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.endless_progressView;
      StoHeartBeatingView endlessProgressView = ViewBindings.findChildViewById(rootView, id);
      if (endlessProgressView == null) {
        break missingId;
      }

      // This line is reached only after the progress view is found. The root must be a
      // FrameLayout, or the cast throws ClassCastException.
      return new StoEndlessHeartBeatingBinding((FrameLayout) rootView, endlessProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
