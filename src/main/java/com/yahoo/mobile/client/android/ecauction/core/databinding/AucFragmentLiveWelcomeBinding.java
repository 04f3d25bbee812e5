/*
 * Binds the live welcome layout to typed references: a FrameLayout root with three buttons, a
 * footer, a login action group, a logo and a video view. Both inflate overloads end in bind, and
 * callers can also pass an already inflated root straight to bind. bind looks up each required
 * child in a fixed order. It then either builds the instance or throws with the first missing id,
 * so every public field is non-null once construction succeeds.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AspectRatioVideoView;

public final class AucFragmentLiveWelcomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnGoPicker;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final Group loginActionGroup;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final AspectRatioVideoView welcomeLiveVideo;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private AucFragmentLiveWelcomeBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnGoPicker, @NonNull Button btnLogin, @NonNull Button btnSkip,
      @NonNull ConstraintLayout footer, @NonNull Group loginActionGroup, @NonNull ImageView logo,
      @NonNull AspectRatioVideoView welcomeLiveVideo) {
    this.rootView = rootView;
    this.btnGoPicker = btnGoPicker;
    this.btnLogin = btnLogin;
    this.btnSkip = btnSkip;
    this.footer = footer;
    this.loginActionGroup = loginActionGroup;
    this.logo = logo;
    this.welcomeLiveVideo = welcomeLiveVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same root object that bind received, typed as FrameLayout.
    return rootView;
  }

  @NonNull
  public static AucFragmentLiveWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is not attached and its layout_ attributes are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLiveWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the result is the layout root rather than
    // the parent. The parent, when given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.auc_fragment_live_welcome, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here, before any
      // binding runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLiveWelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: if both btn_login and logo were absent,
      // the message would name btn_login, since it is checked first.
      id = R.id.btn_go_picker;
      Button btnGoPicker = ViewBindings.findChildViewById(rootView, id);
      if (btnGoPicker == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.login_action_group;
      Group loginActionGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginActionGroup == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.welcome_live_video;
      AspectRatioVideoView welcomeLiveVideo = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLiveVideo == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type fails with
      // ClassCastException rather than the missing-view exception.
      return new AucFragmentLiveWelcomeBinding((FrameLayout) rootView, btnGoPicker, btnLogin,
          btnSkip, footer, loginActionGroup, logo, welcomeLiveVideo);
    }
    // Converts the numeric id to its resource name, so a missing logo reports the name of
    // R.id.logo instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
