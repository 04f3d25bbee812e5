/*
 * Binds a layout whose root view is a DsSnapupLayout, so bind casts the root and stores it twice,
 * as rootView and as dsSnapupLayout. Both inflate overloads create R.layout.sto_item_ds_snapup and
 * then bind it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsSnapupLayout;

public final class StoItemDsSnapupBinding implements ViewBinding {
  @NonNull
  private final DsSnapupLayout rootView;

  @NonNull
  public final DsSnapupLayout dsSnapupLayout;

  private StoItemDsSnapupBinding(@NonNull DsSnapupLayout rootView,
      @NonNull DsSnapupLayout dsSnapupLayout) {
    this.rootView = rootView;
    this.dsSnapupLayout = dsSnapupLayout;
  }

  @Override
  @NonNull
  public DsSnapupLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsSnapupBinding bind(@NonNull View rootView) {
    // Null is checked at run time because @NonNull is not enforced. A root of another class then
    // fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DsSnapupLayout dsSnapupLayout = (DsSnapupLayout) rootView;

    return new StoItemDsSnapupBinding((DsSnapupLayout) rootView, dsSnapupLayout);
  }

  @NonNull
  public static StoItemDsSnapupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsSnapupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives layout params but no attachment. attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.sto_item_ds_snapup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
