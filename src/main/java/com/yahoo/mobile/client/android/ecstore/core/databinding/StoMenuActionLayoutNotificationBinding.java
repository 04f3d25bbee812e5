/*
 * Binds the sto_menu_action_layout_notification layout, whose root is an ECSuperMenuActionLayout
 * with no child views exposed. The two inflate overloads both end in bind. bind only null-checks
 * and casts the root, so getRoot is the only access to the inflated view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout;

public final class StoMenuActionLayoutNotificationBinding implements ViewBinding {
  @NonNull
  private final ECSuperMenuActionLayout rootView;

  private StoMenuActionLayoutNotificationBinding(@NonNull ECSuperMenuActionLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ECSuperMenuActionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoMenuActionLayoutNotificationBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so this check alone keeps a null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    return new StoMenuActionLayoutNotificationBinding((ECSuperMenuActionLayout) rootView);
  }

  @NonNull
  public static StoMenuActionLayoutNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoMenuActionLayoutNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false lets parent supply layout parameters while inflate still returns the new root
    // for bind.
    View root = inflater.inflate(R.layout.sto_menu_action_layout_notification, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }
}
