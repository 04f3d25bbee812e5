/*
 * Wraps the auth_activity layout, whose root is a FrameLayout; the binding exposes none of its
 * children and offers only inflation, bind and getRoot.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quatador.mobile.platform.phoenix.core.R;

public final class AuthActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AuthActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.auth_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthActivityBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only null check on the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root is not a FrameLayout.
    return new AuthActivityBinding((FrameLayout) rootView);
  }
}
