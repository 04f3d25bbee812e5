/*
 * Gives typed access to the two buttons of a FrameLayout-rooted popup layout. inflate creates the
 * tree and hands its root to bind. bind finds btn_abuse_user and then btn_block_user below the
 * root and fails with a NullPointerException that names the first one absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucPopupwindowAbuseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAbuseUser;

  @NonNull
  public final Button btnBlockUser;

  private AucPopupwindowAbuseBinding(@NonNull FrameLayout rootView, @NonNull Button btnAbuseUser,
      @NonNull Button btnBlockUser) {
    this.rootView = rootView;
    this.btnAbuseUser = btnAbuseUser;
    this.btnBlockUser = btnBlockUser;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPopupwindowAbuseBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached view; any layout params declared on its root are not applied because there
    // is no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucPopupwindowAbuseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself; attaching happens only through addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_popupwindow_abuse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucPopupwindowAbuseBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside the labelled block so the code after it can still read which lookup
    // failed.
    missingId: {
      id = R.id.btn_abuse_user;
      Button btnAbuseUser = ViewBindings.findChildViewById(rootView, id);
      if (btnAbuseUser == null) {
        break missingId;
      }

      // Reached only when btn_abuse_user was found; a missing btn_block_user leaves id at
      // R.id.btn_block_user for the message.
      id = R.id.btn_block_user;
      Button btnBlockUser = ViewBindings.findChildViewById(rootView, id);
      if (btnBlockUser == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout, even when both buttons were
      // found.
      return new AucPopupwindowAbuseBinding((FrameLayout) rootView, btnAbuseUser, btnBlockUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
