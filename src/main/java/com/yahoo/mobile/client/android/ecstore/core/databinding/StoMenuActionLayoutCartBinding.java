/*
 * Binds the sto_menu_action_layout_cart layout, whose root is an ECSuperMenuActionLayout. The
 * binding exposes no child views. inflate builds the view and bind casts it, so getRoot is the
 * only way to reach it.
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

public final class StoMenuActionLayoutCartBinding implements ViewBinding {
  @NonNull
  private final ECSuperMenuActionLayout rootView;

  private StoMenuActionLayoutCartBinding(@NonNull ECSuperMenuActionLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ECSuperMenuActionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoMenuActionLayoutCartBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and produce a binding that holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not an ECSuperMenuActionLayout.
    return new StoMenuActionLayoutCartBinding((ECSuperMenuActionLayout) rootView);
  }

  @NonNull
  public static StoMenuActionLayoutCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoMenuActionLayoutCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root instead of parent.
    View root = inflater.inflate(R.layout.sto_menu_action_layout_cart, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
