/*
 * Holds typed references to the three views of the sto_include_review_actions layout under a
 * LinearLayout root: a comment ImageButton, a Lottie like animation and a TextView for the counts.
 * The inflate overloads build the view tree and pass it to bind, which looks up each child by ID
 * and fails fast if any is absent. As a result, a constructed binding always has every field
 * filled.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoIncludeReviewActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnComment;

  @NonNull
  public final LottieAnimationView btnLike;

  @NonNull
  public final TextView commentAndLikeCount;

  private StoIncludeReviewActionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnComment, @NonNull LottieAnimationView btnLike,
      @NonNull TextView commentAndLikeCount) {
    this.rootView = rootView;
    this.btnComment = btnComment;
    this.btnLike = btnLike;
    this.commentAndLikeCount = commentAndLikeCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeReviewActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeReviewActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater use parent's layout params but
    // still return the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.sto_include_review_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeReviewActionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // holding the first missing view's ID. Lookups run in the order btn_comment, btn_like,
    // comment_and_like_count.
    missingId: {
      id = R.id.btn_comment;
      ImageButton btnComment = ViewBindings.findChildViewById(rootView, id);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btn_like;
      LottieAnimationView btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.comment_and_like_count;
      TextView commentAndLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (commentAndLikeCount == null) {
        break missingId;
      }

      return new StoIncludeReviewActionsBinding((LinearLayout) rootView, btnComment, btnLike,
          commentAndLikeCount);
    }
    // Resolves the missing ID to its resource name, in package:id/btn_like form for example, so
    // the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
