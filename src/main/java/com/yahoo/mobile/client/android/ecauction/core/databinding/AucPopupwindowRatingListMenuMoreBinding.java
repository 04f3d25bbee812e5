/*
 * Gives typed access to five buttons inside a FrameLayout-rooted popup layout. inflate creates the
 * tree and hands its root to bind, which resolves btn_abuse_user, btn_block_user, btn_comment,
 * btn_item_info_toggle and btn_reply in that order. The first one not found stops the walk and is
 * reported by name in a NullPointerException. Otherwise a binding holding all five buttons is
 * returned.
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

public final class AucPopupwindowRatingListMenuMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAbuseUser;

  @NonNull
  public final Button btnBlockUser;

  @NonNull
  public final Button btnComment;

  @NonNull
  public final Button btnItemInfoToggle;

  @NonNull
  public final Button btnReply;

  private AucPopupwindowRatingListMenuMoreBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnAbuseUser, @NonNull Button btnBlockUser, @NonNull Button btnComment,
      @NonNull Button btnItemInfoToggle, @NonNull Button btnReply) {
    this.rootView = rootView;
    this.btnAbuseUser = btnAbuseUser;
    this.btnBlockUser = btnBlockUser;
    this.btnComment = btnComment;
    this.btnItemInfoToggle = btnItemInfoToggle;
    this.btnReply = btnReply;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPopupwindowRatingListMenuMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, which yields a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucPopupwindowRatingListMenuMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; when attachToParent is true,
    // addView is the single attach and needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_popupwindow_rating_list_menu_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucPopupwindowRatingListMenuMoreBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup is guarded by a break, so a layout lacking any of the five buttons can never
    // yield a binding with a null field.
    missingId: {
      id = R.id.btn_abuse_user;
      Button btnAbuseUser = ViewBindings.findChildViewById(rootView, id);
      if (btnAbuseUser == null) {
        break missingId;
      }

      id = R.id.btn_block_user;
      Button btnBlockUser = ViewBindings.findChildViewById(rootView, id);
      if (btnBlockUser == null) {
        break missingId;
      }

      id = R.id.btn_comment;
      Button btnComment = ViewBindings.findChildViewById(rootView, id);
      if (btnComment == null) {
        break missingId;
      }

      // Reached only when the first three buttons were found; id is updated first, so a null here
      // is reported as btn_item_info_toggle.
      id = R.id.btn_item_info_toggle;
      Button btnItemInfoToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnItemInfoToggle == null) {
        break missingId;
      }

      id = R.id.btn_reply;
      Button btnReply = ViewBindings.findChildViewById(rootView, id);
      if (btnReply == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new AucPopupwindowRatingListMenuMoreBinding((FrameLayout) rootView, btnAbuseUser,
          btnBlockUser, btnComment, btnItemInfoToggle, btnReply);
    }
    // For example, a root with no btn_comment and no btn_reply fails at the third lookup, so the
    // message names btn_comment alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
