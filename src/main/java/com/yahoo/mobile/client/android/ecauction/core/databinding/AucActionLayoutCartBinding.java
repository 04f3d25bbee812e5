/*
 * Binds the auc_action_layout_cart layout, whose only bound view is its ECSuperMenuActionLayout
 * root, returned by getRoot. Either inflate overload ends in bind, so the null check and the root
 * cast apply to both paths.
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
 * A view binding class for the view auc_action_layout_cart.xml.
 *
 * <p>Provides access to all views in this layout.
 */
public final class AucActionLayoutCartBinding implements ViewBinding {
  @NonNull
  private final ECSuperMenuActionLayout rootView;

  private AucActionLayoutCartBinding(@NonNull ECSuperMenuActionLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ECSuperMenuActionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActionLayoutCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActionLayoutCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the root rather than the parent, so bind gets the right
    // view; addView below does the attaching.
    View root = inflater.inflate(R.layout.auc_action_layout_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActionLayoutCartBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so null is rejected here with the
    // parameter's name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the root is not an ECSuperMenuActionLayout.
    return new AucActionLayoutCartBinding((ECSuperMenuActionLayout) rootView);
  }
}
