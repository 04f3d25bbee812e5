/*
 * Binds a layout whose root view is itself a DsMarqueesLayout, so no child lookup is needed: bind
 * casts the root, and getRoot and dsMarqueesLayout both return that one object. Both inflate
 * overloads create R.layout.sto_item_ds_marquees and then pass it to bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsMarqueesLayout;

public final class StoItemDsMarqueesBinding implements ViewBinding {
  @NonNull
  private final DsMarqueesLayout rootView;

  @NonNull
  public final DsMarqueesLayout dsMarqueesLayout;

  private StoItemDsMarqueesBinding(@NonNull DsMarqueesLayout rootView,
      @NonNull DsMarqueesLayout dsMarqueesLayout) {
    this.rootView = rootView;
    this.dsMarqueesLayout = dsMarqueesLayout;
  }

  @Override
  @NonNull
  public DsMarqueesLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsMarqueesBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so null is checked here. A root of any other type
    // fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DsMarqueesLayout dsMarqueesLayout = (DsMarqueesLayout) rootView;

    return new StoItemDsMarqueesBinding((DsMarqueesLayout) rootView, dsMarqueesLayout);
  }

  @NonNull
  public static StoItemDsMarqueesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsMarqueesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, and false means it is
    // attached only once, through addView. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.sto_item_ds_marquees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
