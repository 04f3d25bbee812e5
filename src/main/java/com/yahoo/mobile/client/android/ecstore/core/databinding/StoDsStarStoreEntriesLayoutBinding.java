/*
 * Binds the sto_ds_star_store_entries_layout, whose root is a RecyclerView with no children to
 * look up. Both inflate overloads inflate the layout detached, attach it when asked, and pass the
 * root to bind. bind only casts the root, so getRoot() and dsStarStoreEntriesList return the same
 * object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoDsStarStoreEntriesLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView dsStarStoreEntriesList;

  private StoDsStarStoreEntriesLayoutBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView dsStarStoreEntriesList) {
    this.rootView = rootView;
    this.dsStarStoreEntriesList = dsStarStoreEntriesList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsStarStoreEntriesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsStarStoreEntriesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the RecyclerView root; attachment happens
    // separately below and fails if parent is null while the flag is true.
    View root = inflater.inflate(R.layout.sto_ds_star_store_entries_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsStarStoreEntriesLayoutBinding bind(@NonNull View rootView) {
    // With nothing to look up, this explicit null check is the only validation of rootView before
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The list is the root itself; a root of any other type throws ClassCastException here.
    RecyclerView dsStarStoreEntriesList = (RecyclerView) rootView;
    RecyclerView viewBinding = dsStarStoreEntriesList;
    // Both constructor arguments are the same view, so no missing-view exception is possible,
    // unlike the layouts that have children.
    return new StoDsStarStoreEntriesLayoutBinding((RecyclerView) rootView, viewBinding);
  }
}
