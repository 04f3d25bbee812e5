/*
 * Binds the pending-tab layout, a FrameLayout whose only required child is an included loading
 * view that has a binding class of its own. bind finds that child by id and passes it to
 * StoEndlessHeartBeatingBinding.bind, so callers get the nested binding rather than the raw view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoTabPendingviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoEndlessHeartBeatingBinding endlessLoadingView;

  private StoTabPendingviewBinding(@NonNull FrameLayout rootView,
      @NonNull StoEndlessHeartBeatingBinding endlessLoadingView) {
    this.rootView = rootView;
    this.endlessLoadingView = endlessLoadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoTabPendingviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoTabPendingviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; attachToParent true adds the view afterwards
    // and needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_tab_pendingview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoTabPendingviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.endless_loadingView;
      View endlessLoadingView = rootView.findViewById(id);
      if (endlessLoadingView == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates from here unchanged; only a missing
      // endless_loadingView itself produces the message built below.
      StoEndlessHeartBeatingBinding binding_endlessLoadingView = StoEndlessHeartBeatingBinding.bind(endlessLoadingView);

      // The cast assumes a FrameLayout root; any other root type throws ClassCastException.
      return new StoTabPendingviewBinding((FrameLayout) rootView, binding_endlessLoadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
