/*
 * Binds the notification-center layout to a typed object; the root LinearLayout is its only
 * exposed view, and bind wraps that root without any child lookups.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentNotificationCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since the root is the container.
   */
  @NonNull
  public final LinearLayout mboxContainer;

  private ShpFragmentNotificationCenterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mboxContainer) {
    this.rootView = rootView;
    this.mboxContainer = mboxContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentNotificationCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentNotificationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by hand, and attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_notification_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentNotificationCenterBinding bind(@NonNull View rootView) {
    // With no child lookups there is no ID to report, so a null root is rejected directly, with
    // the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a LinearLayout.
    LinearLayout mboxContainer = (LinearLayout) rootView;

    return new ShpFragmentNotificationCenterBinding((LinearLayout) rootView, mboxContainer);
  }
}
