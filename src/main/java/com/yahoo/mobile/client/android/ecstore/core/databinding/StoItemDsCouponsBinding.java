/*
 * Gives typed access to the coupons list item layout, whose root is a DsCouponsLayout with no
 * other named children. Both inflate overloads build the view tree and end in bind. bind checks
 * the view for null, casts it and stores it as the root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsCouponsLayout;

public final class StoItemDsCouponsBinding implements ViewBinding {
  @NonNull
  private final DsCouponsLayout rootView;

  private StoItemDsCouponsBinding(@NonNull DsCouponsLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public DsCouponsLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsCouponsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is returned detached, for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsCouponsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_ds_coupons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsCouponsBinding bind(@NonNull View rootView) {
    // A null view fails with the message rootView instead of failing later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StoItemDsCouponsBinding((DsCouponsLayout) rootView);
  }
}
