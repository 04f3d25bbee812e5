/*
 * Gives typed access to the entries item layout, whose root view is a DsEntriesLayout. That root
 * is exposed twice: through getRoot and through the public dsEntriesLayout field. The inflate
 * overloads build the view tree and hand it to bind, which casts the root once and passes the same
 * object for both.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsEntriesLayout;

public final class StoItemDsEntriesBinding implements ViewBinding {
  @NonNull
  private final DsEntriesLayout rootView;

  /**
   * This is the same object as rootView, because the layout's named view is its root. It is not a
   * child.
   */
  @NonNull
  public final DsEntriesLayout dsEntriesLayout;

  private StoItemDsEntriesBinding(@NonNull DsEntriesLayout rootView,
      @NonNull DsEntriesLayout dsEntriesLayout) {
    this.rootView = rootView;
    this.dsEntriesLayout = dsEntriesLayout;
  }

  @NonNull
  @Override
  public DsEntriesLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsEntriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsEntriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_ds_entries, parent, false);
    // Attaching happens only after inflating with false, so the returned root is the entry layout
    // and not the parent. A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsEntriesBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup here. The root is cast once, and that single instance fills both
    // constructor arguments.
    DsEntriesLayout dsEntriesLayout = (DsEntriesLayout) rootView;
    return new StoItemDsEntriesBinding((DsEntriesLayout) rootView, dsEntriesLayout);
  }
}
