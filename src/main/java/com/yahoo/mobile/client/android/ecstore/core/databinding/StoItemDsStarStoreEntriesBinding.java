/*
 * Wraps the sto_item_ds_star_store_entries layout, whose root is itself a DsStarStoreEntriesLayout
 * and has no child views bound. inflate reaches bind, which only checks and casts the root, so
 * getRoot and dsStarStoreEntriesLayout return the same object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsStarStoreEntriesLayout;

public final class StoItemDsStarStoreEntriesBinding implements ViewBinding {
  @NonNull
  private final DsStarStoreEntriesLayout rootView;

  @NonNull
  public final DsStarStoreEntriesLayout dsStarStoreEntriesLayout;

  private StoItemDsStarStoreEntriesBinding(@NonNull DsStarStoreEntriesLayout rootView,
      @NonNull DsStarStoreEntriesLayout dsStarStoreEntriesLayout) {
    this.rootView = rootView;
    this.dsStarStoreEntriesLayout = dsStarStoreEntriesLayout;
  }

  @Override
  @NonNull
  public DsStarStoreEntriesLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsStarStoreEntriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsStarStoreEntriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the inflated view rather than parent; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_ds_star_store_entries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsStarStoreEntriesBinding bind(@NonNull View rootView) {
    // Casting null does not throw in Java, so without this check a null root would yield a binding
    // whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    DsStarStoreEntriesLayout dsStarStoreEntriesLayout = (DsStarStoreEntriesLayout) rootView;

    return new StoItemDsStarStoreEntriesBinding((DsStarStoreEntriesLayout) rootView,
        dsStarStoreEntriesLayout);
  }
}
