/*
 * Gives typed access to the sto_include_review_comment layout: under a LinearLayout root sit an
 * author avatar, an author FrameLayout container and name, and the comment text inside its own
 * FrameLayout container. Both inflate overloads share one path that inflates the layout and calls
 * bind, and bind can also be used on a view inflated elsewhere. bind requires all five IDs to be
 * present beneath the root and throws NullPointerException otherwise, so no field of a built
 * binding is null.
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

public final class StoIncludeReviewCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView reviewCommentAuthorAvatar;

  @NonNull
  public final FrameLayout reviewCommentAuthorContainer;

  @NonNull
  public final TextView reviewCommentAuthorName;

  @NonNull
  public final TextView reviewCommentContent;

  @NonNull
  public final FrameLayout reviewCommentContentContainer;

  private StoIncludeReviewCommentBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView reviewCommentAuthorAvatar,
      @NonNull FrameLayout reviewCommentAuthorContainer,
      @NonNull TextView reviewCommentAuthorName, @NonNull TextView reviewCommentContent,
      @NonNull FrameLayout reviewCommentContentContainer) {
    this.rootView = rootView;
    this.reviewCommentAuthorAvatar = reviewCommentAuthorAvatar;
    this.reviewCommentAuthorContainer = reviewCommentAuthorContainer;
    this.reviewCommentAuthorName = reviewCommentAuthorName;
    this.reviewCommentContent = reviewCommentContent;
    this.reviewCommentContentContainer = reviewCommentContentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeReviewCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ params from the XML are not applied and the
    // view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeReviewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_include_review_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeReviewCommentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The five lookups assign id first and break out on the first null, so id ends up as the ID of
    // that view. When all are found the block returns instead, and the code after it never runs.
    missingId: {
      id = R.id.review_comment_author_avatar;
      // The generic result is cast to ECSuperImageView on assignment, so a view found under this
      // ID but of another class throws ClassCastException rather than being treated as missing.
      ECSuperImageView reviewCommentAuthorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (reviewCommentAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.review_comment_author_container;
      FrameLayout reviewCommentAuthorContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewCommentAuthorContainer == null) {
        break missingId;
      }

      id = R.id.review_comment_author_name;
      TextView reviewCommentAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (reviewCommentAuthorName == null) {
        break missingId;
      }

      id = R.id.review_comment_content;
      TextView reviewCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (reviewCommentContent == null) {
        break missingId;
      }

      id = R.id.review_comment_content_container;
      FrameLayout reviewCommentContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewCommentContentContainer == null) {
        break missingId;
      }

      return new StoIncludeReviewCommentBinding((LinearLayout) rootView, reviewCommentAuthorAvatar,
          reviewCommentAuthorContainer, reviewCommentAuthorName, reviewCommentContent,
          reviewCommentContentContainer);
    }
    // If the review_comment_content view is absent, for example, the message ends with that view's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
