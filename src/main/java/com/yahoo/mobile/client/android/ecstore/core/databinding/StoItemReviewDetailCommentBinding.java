/*
 * Binds the sto_item_review_detail_comment layout. Its LinearLayout root holds comment and
 * create-time text, an author container, an avatar image view and a user name. inflate creates the
 * tree and hands it to bind, which looks up the five children in a fixed order. bind either
 * returns a binding with all fields set or throws, naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemReviewDetailCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final FrameLayout reviewDetailAuthorContainer;

  @NonNull
  public final ECSuperImageView userAvatar;

  @NonNull
  public final TextView userName;

  private StoItemReviewDetailCommentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView comment, @NonNull TextView createTime,
      @NonNull FrameLayout reviewDetailAuthorContainer, @NonNull ECSuperImageView userAvatar,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.comment = comment;
    this.createTime = createTime;
    this.reviewDetailAuthorContainer = reviewDetailAuthorContainer;
    this.userAvatar = userAvatar;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemReviewDetailCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemReviewDetailCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. The new root, not the parent, is what gets
    // bound.
    View root = inflater.inflate(R.layout.sto_item_review_detail_comment, parent, false);
    // attachToParent set to true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemReviewDetailCommentBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup jumps past the return to the throw, with id holding the
    // resource that was not found.
    missingId: {
      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      // Reassigned before each lookup. For example, if create_time is absent, comment has already
      // been found, id is R.id.create_time, and the exception names that entry.
      id = R.id.create_time;
      TextView createTime = ViewBindings.findChildViewById(rootView, id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.review_detail_author_container;
      FrameLayout reviewDetailAuthorContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewDetailAuthorContainer == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ECSuperImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a LinearLayout.
      return new StoItemReviewDetailCommentBinding((LinearLayout) rootView, comment, createTime,
          reviewDetailAuthorContainer, userAvatar, userName);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
