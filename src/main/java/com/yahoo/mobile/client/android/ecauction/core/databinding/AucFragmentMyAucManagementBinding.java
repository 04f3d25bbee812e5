/*
 * Gives typed access to the auc_fragment_my_auc_management layout, whose FrameLayout root holds
 * one RecyclerView for management functions. inflate builds the tree and bind resolves that single
 * child, throwing if it is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMyAucManagementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvManagementFunctions;

  private AucFragmentMyAucManagementBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvManagementFunctions) {
    this.rootView = rootView;
    this.rvManagementFunctions = rvManagementFunctions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMyAucManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyAucManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching happens below and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.auc_fragment_my_auc_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyAucManagementBinding bind(@NonNull View rootView) {
    // With only one required view, no labeled block is needed. A missing list throws right here,
    // with a message ending in package:id/rv_management_functions.
    int id = R.id.rv_management_functions;
    RecyclerView rvManagementFunctions = ViewBindings.findChildViewById(rootView, id);
    if (rvManagementFunctions == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout's root to be a FrameLayout.
    return new AucFragmentMyAucManagementBinding((FrameLayout) rootView, rvManagementFunctions);
  }
}
