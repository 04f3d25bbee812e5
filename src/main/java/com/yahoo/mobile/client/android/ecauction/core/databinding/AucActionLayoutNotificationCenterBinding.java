/*
 * Gives typed access to the auc_action_layout_notification_center layout, whose root is an
 * ECSuperMenuActionLayout with no children bound. The inflate overloads build the tree and may
 * attach it to a parent, then hand it to bind, the only place a binding is constructed.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout;

/**
 * A view binding class for the view auc_action_layout_notification_center.xml.
 *
 * <p>Provides access to all views in this layout.
 */
public final class AucActionLayoutNotificationCenterBinding implements ViewBinding {
  @NonNull
  private final ECSuperMenuActionLayout rootView;

  private AucActionLayoutNotificationCenterBinding(@NonNull ECSuperMenuActionLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ECSuperMenuActionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActionLayoutNotificationCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActionLayoutNotificationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the inflated root rather than the parent, which is the view
    // bind expects.
    View root = inflater.inflate(R.layout.auc_action_layout_notification_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActionLayoutNotificationCenterBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null at run time, so this throws a NullPointerException
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException if the root is not an ECSuperMenuActionLayout.
    return new AucActionLayoutNotificationCenterBinding((ECSuperMenuActionLayout) rootView);
  }
}
