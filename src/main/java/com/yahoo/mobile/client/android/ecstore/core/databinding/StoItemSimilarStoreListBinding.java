/*
 * Wraps a layout whose root element is a StoSimilarStoreListLayout and exposes that one view both
 * as the root and as similarStoreListLayout. The inflate overloads build the view and route it
 * through bind, which performs no child lookup; it only checks for null and casts.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreListLayout;

public final class StoItemSimilarStoreListBinding implements ViewBinding {
  @NonNull
  private final StoSimilarStoreListLayout rootView;

  @NonNull
  public final StoSimilarStoreListLayout similarStoreListLayout;

  private StoItemSimilarStoreListBinding(@NonNull StoSimilarStoreListLayout rootView,
      @NonNull StoSimilarStoreListLayout similarStoreListLayout) {
    this.rootView = rootView;
    this.similarStoreListLayout = similarStoreListLayout;
  }

  @Override
  @NonNull
  public StoSimilarStoreListLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemSimilarStoreListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemSimilarStoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_similar_store_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemSimilarStoreListBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into a NullPointerException naming rootView, even
    // though the parameter is marked NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the given view is of any other type.
    StoSimilarStoreListLayout similarStoreListLayout = (StoSimilarStoreListLayout) rootView;

    return new StoItemSimilarStoreListBinding((StoSimilarStoreListLayout) rootView, similarStoreListLayout);
  }
}
