/*
 * Binds the slide-down message layout, a RelativeLayout root holding a close image and a message
 * text view, to typed fields. Inflation follows the same path as the other bindings: inflate,
 * attach by hand if asked, then bind. bind resolves both children by id or throws naming the first
 * one it cannot find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoPopupwindowSlideDownMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView message;

  private StoPopupwindowSlideDownMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView message) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.message = message;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoPopupwindowSlideDownMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached so this method gets the RelativeLayout root back. The
   * optional addView afterward needs a non-null parent.
   */
  @NonNull
  public static StoPopupwindowSlideDownMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_popupwindow_slide_down_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoPopupwindowSlideDownMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Both ids come from the platform's android.R, not the app's R. The layout must therefore
      // declare these views with framework ids, and a missing one is reported with an android:
      // prefixed name.
      id = android.R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = android.R.id.message;
      // This search runs only if the close button was found, so a layout missing both views
      // reports closeButton.
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new StoPopupwindowSlideDownMessageBinding((RelativeLayout) rootView, closeButton,
          message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
