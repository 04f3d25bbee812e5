/*
 * Binds the replay clean-mode layout, whose root is a FrameLayout holding a back button and a mask
 * view. Either inflate overload produces a fresh root and passes it to bind. bind looks up both
 * children by id and either returns a binding or throws, naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * A full binding for the {@link R.layout#auc_live_viewer_replay_clean_mode}
 */
public final class AucLiveViewerReplayCleanModeBinding implements ViewBinding {

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBackNormal;

  @NonNull
  public final View maskView;

  private AucLiveViewerReplayCleanModeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBackNormal, @NonNull View maskView) {
    this.rootView = rootView;
    this.btnBackNormal = btnBackNormal;
    this.maskView = maskView;
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveViewerReplayCleanModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return AucLiveViewerReplayCleanModeBinding.inflate(inflater, null, false);
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveViewerReplayCleanModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use parent for the root's layout
    // params while leaving attaching to the flag below; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.auc_live_viewer_replay_clean_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return AucLiveViewerReplayCleanModeBinding.bind(root);
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveViewerReplayCleanModeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.btn_back_normal;
      ImageButton btnBackNormal = ViewBindings.findChildViewById(rootView, id);
      if (btnBackNormal == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      // The cast needs rootView itself to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new AucLiveViewerReplayCleanModeBinding((FrameLayout) rootView, btnBackNormal,
          maskView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
