/*
 * Gives typed access to the notification center layout, whose root is a FrameLayout. inflate
 * builds the view tree and hands it to bind, which casts the root and stores that one object
 * twice: once as the root and once as mboxContainer.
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

public final class StoFragmentNotificationCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same FrameLayout object as rootView, so views added here go straight into the
   * root.
   */
  @NonNull
  public final FrameLayout mboxContainer;

  private StoFragmentNotificationCenterBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mboxContainer) {
    this.rootView = rootView;
    this.mboxContainer = mboxContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentNotificationCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentNotificationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the layout's own root rather than the parent,
    // while the parent still supplies layout params. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.sto_fragment_notification_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentNotificationCenterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails this cast with ClassCastException.
    FrameLayout mboxContainer = (FrameLayout) rootView;

    return new StoFragmentNotificationCenterBinding((FrameLayout) rootView, mboxContainer);
  }
}
