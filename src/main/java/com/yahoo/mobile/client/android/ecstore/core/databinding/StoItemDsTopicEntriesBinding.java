/*
 * Wraps sto_item_ds_topic_entries, whose root is a DsTopicEntriesLayout that the binding exposes
 * again as dsTopicEntriesLayout; no children are looked up. inflate creates the view, and bind
 * accepts a view already inflated from this layout.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsTopicEntriesLayout;

public final class StoItemDsTopicEntriesBinding implements ViewBinding {
  @NonNull
  private final DsTopicEntriesLayout rootView;

  @NonNull
  public final DsTopicEntriesLayout dsTopicEntriesLayout;

  private StoItemDsTopicEntriesBinding(@NonNull DsTopicEntriesLayout rootView,
      @NonNull DsTopicEntriesLayout dsTopicEntriesLayout) {
    this.rootView = rootView;
    this.dsTopicEntriesLayout = dsTopicEntriesLayout;
  }

  @Override
  @NonNull
  public DsTopicEntriesLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsTopicEntriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsTopicEntriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root, not parent; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sto_item_ds_topic_entries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsTopicEntriesBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently and give a binding with null fields, so null is rejected
    // here with the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a DsTopicEntriesLayout throws ClassCastException.
    DsTopicEntriesLayout dsTopicEntriesLayout = (DsTopicEntriesLayout) rootView;

    return new StoItemDsTopicEntriesBinding((DsTopicEntriesLayout) rootView, dsTopicEntriesLayout);
  }
}
