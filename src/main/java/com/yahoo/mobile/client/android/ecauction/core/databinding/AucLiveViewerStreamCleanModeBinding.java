/*
 * Binds the stream clean-mode layout, a FrameLayout root whose only looked-up child is a back
 * button. The inflate overloads create the root and hand it to bind. bind either returns the
 * binding or throws a NullPointerException naming the button's id.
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
 * A full binding for the {@link R.layout#auc_live_viewer_stream_clean_mode}
 */
public final class AucLiveViewerStreamCleanModeBinding implements ViewBinding {

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBackNormal;

  private AucLiveViewerStreamCleanModeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBackNormal) {
    this.rootView = rootView;
    this.btnBackNormal = btnBackNormal;
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveViewerStreamCleanModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return AucLiveViewerStreamCleanModeBinding.inflate(inflater, null, false);
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveViewerStreamCleanModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is the layout root; attaching, if requested, happens
    // only through parent.addView.
    View root = inflater.inflate(R.layout.auc_live_viewer_stream_clean_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return AucLiveViewerStreamCleanModeBinding.bind(root);
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveViewerStreamCleanModeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.btn_back_normal;
      // With a single lookup, a failure here always reports btn_back_normal.
      ImageButton btnBackNormal = ViewBindings.findChildViewById(rootView, id);
      if (btnBackNormal == null) {
        break missingId;
      }

      // rootView must be a FrameLayout for this cast to succeed.
      return new AucLiveViewerStreamCleanModeBinding((FrameLayout) rootView, btnBackNormal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
