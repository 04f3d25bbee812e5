/*
 * Binds the loading-more layout, a FrameLayout root holding one nested view that is itself bound
 * as a StoEndlessHeartBeatingBinding. bind finds that nested view and hands it to
 * StoEndlessHeartBeatingBinding.bind, so the whole tree is checked in one call. Callers reach the
 * heart-beating view through endlessLoadingView.endlessProgressView.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoEndlessLoadingMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoEndlessHeartBeatingBinding endlessLoadingView;

  private StoEndlessLoadingMoreBinding(@NonNull FrameLayout rootView,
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
  public static StoEndlessLoadingMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoEndlessLoadingMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_endless_loading_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoEndlessLoadingMoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.endless_loadingView;
      // This is looked up as a plain View because the nested binding's bind, not this class,
      // imposes the concrete type.
      View endlessLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (endlessLoadingView == null) {
        break missingId;
      }
      // The nested bind runs its own checks: the child must be a FrameLayout containing
      // endless_progressView. If that inner view is missing, the exception names the inner id, not
      // endless_loadingView.
      StoEndlessHeartBeatingBinding binding_endlessLoadingView = StoEndlessHeartBeatingBinding.bind(endlessLoadingView);

      return new StoEndlessLoadingMoreBinding((FrameLayout) rootView, binding_endlessLoadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
