/*
 * Binds the thirteen required children of the sto_activity_product_review_detail layout, whose
 * root is a CoordinatorLayout, to public final fields. These are a RecyclerView, a MaterialToolbar
 * with title image, name and edit-time texts, share and submit buttons, a StoEditText with avatar,
 * progress bar and hint text, and two FrameLayout containers. The inflate overloads create the
 * tree and hand its root to bind, which looks up every child by ID in alphabetical order of the ID
 * names. A missing ID aborts with a NullPointerException that names that resource, so a partly
 * bound object is never returned.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoEditText;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoActivityProductReviewDetailBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot(), whose return type is narrowed to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ImageButton btnSubmitComment;

  /**
   * Typed as the project's StoEditText. The lookup assigns it directly, so a plain view of another
   * class under R.id.comment throws ClassCastException in bind.
   */
  @NonNull
  public final StoEditText comment;

  @NonNull
  public final TextView loginHint;

  @NonNull
  public final FrameLayout productReviewAuthorContainer;

  @NonNull
  public final RecyclerView productReviewDetailList;

  @NonNull
  public final ProgressBar submitCommentProgress;

  @NonNull
  public final TextView titleEditTimeText;

  @NonNull
  public final ECSuperImageView titleImageView;

  @NonNull
  public final TextView titleNameText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ECSuperImageView userAvatar;

  @NonNull
  public final FrameLayout writeCommentContainer;

  /**
   * Private, so instances come only from bind, after all thirteen lookups have returned non-null
   * views.
   */
  private StoActivityProductReviewDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnShare, @NonNull ImageButton btnSubmitComment,
      @NonNull StoEditText comment, @NonNull TextView loginHint,
      @NonNull FrameLayout productReviewAuthorContainer,
      @NonNull RecyclerView productReviewDetailList,
      @NonNull ProgressBar submitCommentProgress, @NonNull TextView titleEditTimeText,
      @NonNull ECSuperImageView titleImageView, @NonNull TextView titleNameText,
      @NonNull MaterialToolbar toolbar, @NonNull ECSuperImageView userAvatar,
      @NonNull FrameLayout writeCommentContainer) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.btnSubmitComment = btnSubmitComment;
    this.comment = comment;
    this.loginHint = loginHint;
    this.productReviewAuthorContainer = productReviewAuthorContainer;
    this.productReviewDetailList = productReviewDetailList;
    this.submitCommentProgress = submitCommentProgress;
    this.titleEditTimeText = titleEditTimeText;
    this.titleImageView = titleImageView;
    this.titleNameText = titleNameText;
    this.toolbar = toolbar;
    this.userAvatar = userAvatar;
    this.writeCommentContainer = writeCommentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityProductReviewDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityProductReviewDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the layout root, and bind searches under that
    // root rather than under parent.
    View root = inflater.inflate(R.layout.sto_activity_product_review_detail, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityProductReviewDetailBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up; it is read after the block only when a lookup
    // failed.
    int id;
    // Each break jumps past the return to the error path below, so the constructor is never called
    // with a null view.
    missingId: {
      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_submit_comment;
      ImageButton btnSubmitComment = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitComment == null) {
        break missingId;
      }

      id = R.id.comment;
      StoEditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.login_hint;
      TextView loginHint = ViewBindings.findChildViewById(rootView, id);
      if (loginHint == null) {
        break missingId;
      }

      id = R.id.product_review_author_container;
      // The two FrameLayout containers are only located here; nothing in this class fills them.
      FrameLayout productReviewAuthorContainer = ViewBindings.findChildViewById(rootView, id);
      if (productReviewAuthorContainer == null) {
        break missingId;
      }

      id = R.id.product_review_detail_list;
      RecyclerView productReviewDetailList = ViewBindings.findChildViewById(rootView, id);
      if (productReviewDetailList == null) {
        break missingId;
      }

      id = R.id.submit_comment_progress;
      ProgressBar submitCommentProgress = ViewBindings.findChildViewById(rootView, id);
      if (submitCommentProgress == null) {
        break missingId;
      }

      id = R.id.title_edit_time_text;
      TextView titleEditTimeText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditTimeText == null) {
        break missingId;
      }

      id = R.id.title_image_view;
      ECSuperImageView titleImageView = ViewBindings.findChildViewById(rootView, id);
      if (titleImageView == null) {
        break missingId;
      }

      id = R.id.title_name_text;
      TextView titleNameText = ViewBindings.findChildViewById(rootView, id);
      if (titleNameText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Here the toolbar is a MaterialToolbar found directly, unlike the QnA and review-tab
      // bindings, where R.id.toolbar-style IDs lead to an included layout wrapped in
      // StoToolbarBinding.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ECSuperImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.write_comment_container;
      FrameLayout writeCommentContainer = ViewBindings.findChildViewById(rootView, id);
      if (writeCommentContainer == null) {
        break missingId;
      }

      // Requires the inflated root to be a CoordinatorLayout, or the cast throws
      // ClassCastException.
      return new StoActivityProductReviewDetailBinding((CoordinatorLayout) rootView, btnShare,
          btnSubmitComment, comment, loginHint, productReviewAuthorContainer,
          productReviewDetailList, submitCommentProgress, titleEditTimeText, titleImageView,
          titleNameText, toolbar, userAvatar, writeCommentContainer);
    }
    // For example, if the first twelve views exist but write_comment_container is absent, id still
    // holds R.id.write_comment_container, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
