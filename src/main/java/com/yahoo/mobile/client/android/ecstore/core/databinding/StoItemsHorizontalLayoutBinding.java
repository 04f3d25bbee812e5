/*
 * Exposes the sto_items_horizontal_layout layout, a FrameLayout root holding a single
 * RecyclerView, as a typed binding. Inflation and binding follow one path: inflate creates the
 * root and optionally adds it to the parent, then bind finds the RecyclerView or throws an
 * exception naming its id.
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

public final class StoItemsHorizontalLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView horizontalLayoutRecyclerView;

  private StoItemsHorizontalLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView horizontalLayoutRecyclerView) {
    this.rootView = rootView;
    this.horizontalLayoutRecyclerView = horizontalLayoutRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemsHorizontalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A convenience form with no parent and no attachment; the root's XML layout params are
    // therefore not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemsHorizontalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_items_horizontal_layout, parent, false);
    // Adding the root happens only after inflation, so the returned binding's root is this view
    // either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemsHorizontalLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, breaks out with its id and reports it below.
    int id;
    missingId: {
      // A null result means no descendant carries this id, which sends control to the exception
      // that names it.
      id = R.id.horizontal_layout_recycler_view;
      RecyclerView horizontalLayoutRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLayoutRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new StoItemsHorizontalLayoutBinding((FrameLayout) rootView,
          horizontalLayoutRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
