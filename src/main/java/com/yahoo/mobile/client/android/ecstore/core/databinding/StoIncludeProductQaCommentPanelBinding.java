/*
 * Binds the product Q&A comment panel: a ConstraintLayout root, also exposed as
 * commentPanelContainer, that holds the question input, submit button, submit progress bar and
 * user avatar. bind takes the root by cast, then looks up the four children in that order. It
 * builds the holder only when all four are found; otherwise it throws NullPointerException with
 * the resource name of the first one missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoEditText;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoIncludeProductQaCommentPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Aliases rootView; bind takes the root by cast because child lookups never match the root view
   * itself.
   */
  @NonNull
  public final ConstraintLayout commentPanelContainer;

  @NonNull
  public final StoEditText question;

  @NonNull
  public final ImageButton submitQuestionButton;

  @NonNull
  public final ProgressBar submitQuestionProgress;

  @NonNull
  public final ECSuperImageView userAvatar;

  private StoIncludeProductQaCommentPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout commentPanelContainer, @NonNull StoEditText question,
      @NonNull ImageButton submitQuestionButton, @NonNull ProgressBar submitQuestionProgress,
      @NonNull ECSuperImageView userAvatar) {
    this.rootView = rootView;
    this.commentPanelContainer = commentPanelContainer;
    this.question = question;
    this.submitQuestionButton = submitQuestionButton;
    this.submitQuestionProgress = submitQuestionProgress;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeProductQaCommentPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeProductQaCommentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind receives the panel root; when requested, the addView below
    // does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_include_product_qa_comment_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeProductQaCommentPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast first: a root that is not a ConstraintLayout fails with ClassCastException before any
      // child is searched.
      ConstraintLayout commentPanelContainer = (ConstraintLayout) rootView;

      id = R.id.question;
      StoEditText question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.submit_question_button;
      ImageButton submitQuestionButton = ViewBindings.findChildViewById(rootView, id);
      if (submitQuestionButton == null) {
        break missingId;
      }

      id = R.id.submit_question_progress;
      ProgressBar submitQuestionProgress = ViewBindings.findChildViewById(rootView, id);
      if (submitQuestionProgress == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ECSuperImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      return new StoIncludeProductQaCommentPanelBinding((ConstraintLayout) rootView,
          commentPanelContainer, question, submitQuestionButton, submitQuestionProgress,
          userAvatar);
    }
    // Example: if question and submit_question_button are found but submit_question_progress is
    // absent, id holds submit_question_progress, user_avatar is not checked, and the message names
    // submit_question_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
