/*
 * Binds the filter layout, whose root is itself the RecyclerView, so filterList and getRoot()
 * return the same object. bind performs no id lookup and cannot report a missing view: it only
 * checks for null and casts.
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

public final class StoFilterLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView filterList;

  private StoFilterLayoutBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView filterList) {
    this.rootView = rootView;
    this.filterList = filterList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params. The view is added only when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_filter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFilterLayoutBinding bind(@NonNull View rootView) {
    // Without a lookup, nothing else would reject a null root early. A null root throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView filterList = (RecyclerView) rootView;

    return new StoFilterLayoutBinding((RecyclerView) rootView, filterList);
  }
}
