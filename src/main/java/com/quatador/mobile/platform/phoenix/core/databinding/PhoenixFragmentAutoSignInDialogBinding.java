/*
 * Inflates or wraps the auto sign-in dialog layout and exposes its FrameLayout root and three
 * required child views as final fields. inflate loads the layout and passes its root to bind. bind
 * looks up each child by id and throws NullPointerException naming the first id it cannot find, so
 * a created binding never holds a null view.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.platform.phoenix.core.R;

/**
 * Holds the auto sign-in toast views: its clickable background, the account icon and the signed-in
 * user line, under a FrameLayout root.
 */
public final class PhoenixFragmentAutoSignInDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout autoSignInBackground;

  @NonNull
  public final ImageView autoSignInIcon;

  @NonNull
  public final TextView autoSignInUsername;

  /**
   * Private, so bind is the only place a binding is created, and it passes only views it has
   * already checked.
   */
  private PhoenixFragmentAutoSignInDialogBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout autoSignInBackground, @NonNull ImageView autoSignInIcon, @NonNull TextView autoSignInUsername) {
    this.rootView = rootView;
    this.autoSignInBackground = autoSignInBackground;
    this.autoSignInIcon = autoSignInIcon;
    this.autoSignInUsername = autoSignInUsername;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixFragmentAutoSignInDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixFragmentAutoSignInDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // done by hand just below, so the root is added exactly once when attachToParent is true.
    View root = inflater.inflate(R.layout.phoenix_fragment_auto_sign_in_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixFragmentAutoSignInDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.auto_sign_in_background;
      LinearLayout autoSignInBackground = ViewBindings.findChildViewById(rootView, id);
      if (autoSignInBackground == null) {
        break missingId;
      }

      id = R.id.auto_sign_in_icon;
      ImageView autoSignInIcon = ViewBindings.findChildViewById(rootView, id);
      if (autoSignInIcon == null) {
        break missingId;
      }

      id = R.id.auto_sign_in_username;
      TextView autoSignInUsername = ViewBindings.findChildViewById(rootView, id);
      if (autoSignInUsername == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new PhoenixFragmentAutoSignInDialogBinding((FrameLayout) rootView, autoSignInBackground, autoSignInIcon, autoSignInUsername);
    }
    // id still holds the last id tried, so the message names the view that was missing. For
    // example, if the background is found but the icon is not, it names auto_sign_in_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
