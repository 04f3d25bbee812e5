/*
 * Holds typed references to sixteen views of a list item layout whose root is a ConstraintLayout.
 * Besides text views, image views and frame layouts, these include two guidelines, a nested
 * ConstraintLayout and two custom view types. inflate inflates the layout resource, optionally
 * adds the root to a parent, and hands it to bind. bind finds each view by ID in a fixed order and
 * throws a NullPointerException naming the first ID it cannot find. It builds the instance only
 * when all sixteen are present, so no public field of a returned instance is null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;

/**
 * The constructor is private and every field is final, so instances come only from bind and keep
 * the same view references for their lifetime.
 */
public final class AucListitemRatingListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScaleAnimSelectorImageView commentButton;

  /**
   * Guidelines are required like any other view. Removing one from the layout makes bind throw,
   * even though a guideline draws nothing.
   */
  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final TextView ratingListComment;

  @NonNull
  public final TextView ratingListCommentName;

  @NonNull
  public final TextView ratingListCommentTime;

  @NonNull
  public final FrameLayout ratingListIconWrapper;

  @NonNull
  public final ThreeViewImage ratingListImage;

  @NonNull
  public final FrameLayout ratingListImageWrapper;

  @NonNull
  public final ImageView ratingListNegativeIcon;

  @NonNull
  public final ImageView ratingListNormalIcon;

  @NonNull
  public final ImageView ratingListPositiveIcon;

  @NonNull
  public final TextView ratingListReply;

  @NonNull
  public final TextView ratingListReplyName;

  @NonNull
  public final TextView ratingListReplyTime;

  /**
   * bind searches from rootView rather than from this container, so views nested inside it are
   * found the same way as direct children.
   */
  @NonNull
  public final ConstraintLayout replyWrap;

  /**
   * Arguments follow the order of the lookups in bind. Several share a type: six TextViews, three
   * ImageViews, two FrameLayouts and two Guidelines. Swapping two of the same type would compile
   * but would bind a field to the wrong view.
   */
  private AucListitemRatingListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScaleAnimSelectorImageView commentButton, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull TextView ratingListComment,
      @NonNull TextView ratingListCommentName, @NonNull TextView ratingListCommentTime,
      @NonNull FrameLayout ratingListIconWrapper, @NonNull ThreeViewImage ratingListImage,
      @NonNull FrameLayout ratingListImageWrapper, @NonNull ImageView ratingListNegativeIcon,
      @NonNull ImageView ratingListNormalIcon, @NonNull ImageView ratingListPositiveIcon,
      @NonNull TextView ratingListReply, @NonNull TextView ratingListReplyName,
      @NonNull TextView ratingListReplyTime, @NonNull ConstraintLayout replyWrap) {
    this.rootView = rootView;
    this.commentButton = commentButton;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.ratingListComment = ratingListComment;
    this.ratingListCommentName = ratingListCommentName;
    this.ratingListCommentTime = ratingListCommentTime;
    this.ratingListIconWrapper = ratingListIconWrapper;
    this.ratingListImage = ratingListImage;
    this.ratingListImageWrapper = ratingListImageWrapper;
    this.ratingListNegativeIcon = ratingListNegativeIcon;
    this.ratingListNormalIcon = ratingListNormalIcon;
    this.ratingListPositiveIcon = ratingListPositiveIcon;
    this.ratingListReply = ratingListReply;
    this.ratingListReplyName = ratingListReplyName;
    this.ratingListReplyTime = ratingListReplyTime;
    this.replyWrap = replyWrap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view passed to bind, already cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static AucListitemRatingListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout parameters from a container; prefer the
    // three-argument form inside a list or other parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemRatingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters and
    // attaching happens below. attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.auc_listitem_rating_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemRatingListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    missingId: {
      // Lookups run from the comment button to the reply container. When several views are
      // missing, only the first in this order is named in the error.
      id = R.id.comment_button;
      // findChildViewById returns the view already cast to the type of the variable. A view with
      // this ID but an incompatible class would throw ClassCastException rather than be reported
      // as missing.
      ScaleAnimSelectorImageView commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.rating_list_comment;
      TextView ratingListComment = ViewBindings.findChildViewById(rootView, id);
      if (ratingListComment == null) {
        break missingId;
      }

      id = R.id.rating_list_comment_name;
      TextView ratingListCommentName = ViewBindings.findChildViewById(rootView, id);
      if (ratingListCommentName == null) {
        break missingId;
      }

      id = R.id.rating_list_comment_time;
      TextView ratingListCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (ratingListCommentTime == null) {
        break missingId;
      }

      id = R.id.rating_list_icon_wrapper;
      FrameLayout ratingListIconWrapper = ViewBindings.findChildViewById(rootView, id);
      if (ratingListIconWrapper == null) {
        break missingId;
      }

      id = R.id.rating_list_image;
      ThreeViewImage ratingListImage = ViewBindings.findChildViewById(rootView, id);
      if (ratingListImage == null) {
        break missingId;
      }

      id = R.id.rating_list_image_wrapper;
      FrameLayout ratingListImageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (ratingListImageWrapper == null) {
        break missingId;
      }

      id = R.id.rating_list_negative_icon;
      ImageView ratingListNegativeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingListNegativeIcon == null) {
        break missingId;
      }

      id = R.id.rating_list_normal_icon;
      ImageView ratingListNormalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingListNormalIcon == null) {
        break missingId;
      }

      id = R.id.rating_list_positive_icon;
      ImageView ratingListPositiveIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingListPositiveIcon == null) {
        break missingId;
      }

      id = R.id.rating_list_reply;
      TextView ratingListReply = ViewBindings.findChildViewById(rootView, id);
      if (ratingListReply == null) {
        break missingId;
      }

      id = R.id.rating_list_reply_name;
      TextView ratingListReplyName = ViewBindings.findChildViewById(rootView, id);
      if (ratingListReplyName == null) {
        break missingId;
      }

      id = R.id.rating_list_reply_time;
      TextView ratingListReplyTime = ViewBindings.findChildViewById(rootView, id);
      if (ratingListReplyTime == null) {
        break missingId;
      }

      id = R.id.reply_wrap;
      ConstraintLayout replyWrap = ViewBindings.findChildViewById(rootView, id);
      if (replyWrap == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new AucListitemRatingListBinding((ConstraintLayout) rootView, commentButton,
          guidelineLeft, guidelineRight, ratingListComment, ratingListCommentName,
          ratingListCommentTime, ratingListIconWrapper, ratingListImage, ratingListImageWrapper,
          ratingListNegativeIcon, ratingListNormalIcon, ratingListPositiveIcon, ratingListReply,
          ratingListReplyName, ratingListReplyTime, replyWrap);
    }
    // id holds the ID whose lookup broke out. For example, if every view but the reply time is
    // present, the message ends with the resource name of that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
