/*
 * Gives typed access to the auc_action_layout_broadcast layout, whose root is an
 * ECSuperMenuActionLayout with no child views bound. Inflating builds the view tree, may attach it
 * to a parent, and passes it to bind, which checks for null and casts.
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
 * A view binding class for the view auc_action_layout_broadcast.xml.
 *
 * <p>Provides access to all views in this layout.
 */
public final class AucActionLayoutBroadcastBinding implements ViewBinding {
  @NonNull
  private final ECSuperMenuActionLayout rootView;

  private AucActionLayoutBroadcastBinding(@NonNull ECSuperMenuActionLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ECSuperMenuActionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActionLayoutBroadcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActionLayoutBroadcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root itself, which bind must cast; attaching,
    // when asked for, happens right after.
    View root = inflater.inflate(R.layout.auc_action_layout_broadcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActionLayoutBroadcastBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    return new AucActionLayoutBroadcastBinding((ECSuperMenuActionLayout) rootView);
  }
}
