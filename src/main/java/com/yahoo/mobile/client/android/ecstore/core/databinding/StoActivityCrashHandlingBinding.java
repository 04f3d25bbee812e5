/*
 * View binding for the crash-handling screen layout. It inflates the layout and binds a
 * MaterialButton, a message FrameLayout and a logo ImageView under a FrameLayout root. bind checks
 * the three children in a fixed order and throws on the first one missing, naming its resource.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityCrashHandlingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnOpenMobileWeb;

  @NonNull
  public final FrameLayout msgContainer;

  @NonNull
  public final ImageView storeLogo;

  private StoActivityCrashHandlingBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnOpenMobileWeb, @NonNull FrameLayout msgContainer,
      @NonNull ImageView storeLogo) {
    this.rootView = rootView;
    this.btnOpenMobileWeb = btnOpenMobileWeb;
    this.msgContainer = msgContainer;
    this.storeLogo = storeLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityCrashHandlingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityCrashHandlingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added below only when requested; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sto_activity_crash_handling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityCrashHandlingBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup. If both msg_container and store_logo are absent, only
    // msg_container is reported, because the block stops at the first break.
    int id;
    missingId: {
      id = R.id.btn_open_mobile_web;
      MaterialButton btnOpenMobileWeb = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenMobileWeb == null) {
        break missingId;
      }

      id = R.id.msg_container;
      FrameLayout msgContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgContainer == null) {
        break missingId;
      }

      id = R.id.store_logo;
      ImageView storeLogo = ViewBindings.findChildViewById(rootView, id);
      if (storeLogo == null) {
        break missingId;
      }

      // The root itself is cast, so a root that is not a FrameLayout throws ClassCastException
      // here.
      return new StoActivityCrashHandlingBinding((FrameLayout) rootView, btnOpenMobileWeb,
          msgContainer, storeLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
