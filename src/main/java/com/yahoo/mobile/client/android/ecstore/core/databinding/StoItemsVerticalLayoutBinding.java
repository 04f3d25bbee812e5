/*
 * Exposes the sto_items_vertical_layout layout, a FrameLayout root holding a single RecyclerView,
 * as a typed binding. inflate creates the root and optionally adds it to the parent. bind then
 * finds the RecyclerView or throws an exception naming the missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemsVerticalLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView verticalLayoutRecyclerView;

  private StoItemsVerticalLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView verticalLayoutRecyclerView) {
    this.rootView = rootView;
    this.verticalLayoutRecyclerView = verticalLayoutRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemsVerticalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemsVerticalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it generate the root's layout params without
    // adding the root; the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.sto_items_vertical_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemsVerticalLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id and reports it below.
    int id;
    missingId: {
      // The RecyclerView must be a descendant of the root carrying this id; otherwise control
      // leaves the block.
      id = R.id.vertical_layout_recycler_view;
      RecyclerView verticalLayoutRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (verticalLayoutRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new StoItemsVerticalLayoutBinding((FrameLayout) rootView, verticalLayoutRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
