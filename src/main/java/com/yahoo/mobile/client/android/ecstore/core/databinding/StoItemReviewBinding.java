/*
 * Binds the sto_item_review layout, a LinearLayout whose four containers are each an included
 * sub-layout with its own binding class. bind finds each container in turn and passes it at once
 * to that include's bind. The result therefore holds nested bindings rather than raw views, and
 * their views are reached through them. Failure can come from two levels: a missing container id
 * throws here, while a missing view inside an include throws from that include's own bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding; its own fields give access to the views inside the actions container.
   */
  @NonNull
  public final StoIncludeReviewActionsBinding reviewActionsContainer;

  @NonNull
  public final StoIncludeReviewAuthorBinding reviewAuthorContainer;

  @NonNull
  public final StoIncludeReviewCommentBinding reviewCommentContainer;

  @NonNull
  public final StoIncludeReviewContentBinding reviewContentContainer;

  private StoItemReviewBinding(@NonNull LinearLayout rootView,
      @NonNull StoIncludeReviewActionsBinding reviewActionsContainer,
      @NonNull StoIncludeReviewAuthorBinding reviewAuthorContainer,
      @NonNull StoIncludeReviewCommentBinding reviewCommentContainer,
      @NonNull StoIncludeReviewContentBinding reviewContentContainer) {
    this.rootView = rootView;
    this.reviewActionsContainer = reviewActionsContainer;
    this.reviewAuthorContainer = reviewAuthorContainer;
    this.reviewCommentContainer = reviewCommentContainer;
    this.reviewContentContainer = reviewContentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only. Attaching happens next and then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.sto_item_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemReviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.review_actions_container;
      // Looked up as a plain View because the include's binding, not this class, decides and casts
      // the container's root type.
      View reviewActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewActionsContainer == null) {
        break missingId;
      }
      // Called before the next container is looked up, so a missing view inside the actions
      // include is reported ahead of a missing author container.
      StoIncludeReviewActionsBinding binding_reviewActionsContainer = StoIncludeReviewActionsBinding.bind(reviewActionsContainer);

      id = R.id.review_author_container;
      View reviewAuthorContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewAuthorContainer == null) {
        break missingId;
      }
      StoIncludeReviewAuthorBinding binding_reviewAuthorContainer = StoIncludeReviewAuthorBinding.bind(reviewAuthorContainer);

      id = R.id.review_comment_container;
      View reviewCommentContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewCommentContainer == null) {
        break missingId;
      }
      StoIncludeReviewCommentBinding binding_reviewCommentContainer = StoIncludeReviewCommentBinding.bind(reviewCommentContainer);

      id = R.id.review_content_container;
      View reviewContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewContentContainer == null) {
        break missingId;
      }
      StoIncludeReviewContentBinding binding_reviewContentContainer = StoIncludeReviewContentBinding.bind(reviewContentContainer);

      // Every argument is a nested binding already checked by its own bind. The cast fails with
      // ClassCastException if rootView is not a LinearLayout.
      return new StoItemReviewBinding((LinearLayout) rootView, binding_reviewActionsContainer,
          binding_reviewAuthorContainer, binding_reviewCommentContainer,
          binding_reviewContentContainer);
    }
    // Covers only the four container ids checked in this method. Views missing inside an include
    // are reported by that include's bind with its own message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
