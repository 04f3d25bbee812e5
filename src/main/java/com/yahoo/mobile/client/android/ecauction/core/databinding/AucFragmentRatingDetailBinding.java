/*
 * Builds a typed holder for the rating detail screen's view tree, whose root is a RelativeLayout.
 * The inflate methods create the tree from the auc_fragment_rating_detail layout and pass it to
 * bind. Bind looks up each required child by id, wraps the included loader layout in its own
 * binding, and then calls the private constructor. Every field is final and set once, so a binding
 * reflects only the tree it was bound to and must be rebuilt if the views are inflated again. A
 * missing child stops binding with a NullPointerException that names that child's resource.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ThreeViewImage;

/**
 * Implements ViewBinding so callers can reach the root through getRoot and still read each child
 * directly from the public fields.
 */
public final class AucFragmentRatingDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  
  @NonNull
  public final Button btnConfirm;

  
  @NonNull
  public final EditText etReply;

  
  @NonNull
  public final ImageView ivCancel;

  
  @NonNull
  public final LinearLayout layoutFooter;

  
  @NonNull
  public final LinearLayout layoutHeader;

  
  @NonNull
  public final LinearLayout layoutRating;

  
  @NonNull
  public final LinearLayout layoutReply;

  
  /**
   * This is not a View but the binding of the included loading layout, so reach its views through
   * its own fields and its root through its getRoot.
   */
  @NonNull
  public final AucLoadingDefaultBinding loaderRatingDetail;

  
  @NonNull
  public final TextView ratingListComment;

  
  @NonNull
  public final TextView ratingListCommentName;

  
  @NonNull
  public final LinearLayout ratingListCommentNameWrap;

  
  @NonNull
  public final TextView ratingListCommentTime;

  
  @NonNull
  public final LinearLayout ratingListContent;

  
  @NonNull
  public final ThreeViewImage ratingListImage;

  
  @NonNull
  public final ImageView ratingListTypeIcon;

  
  @NonNull
  public final TextView tvComment;

  
  @NonNull
  public final TextView tvName;

  
  @NonNull
  public final TextView tvReplayCount;

  
  @NonNull
  public final TextView tvTime;

  
  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only through bind, which has already found every argument non-null, so the values are
   * stored without further checks.
   */
  private AucFragmentRatingDetailBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirm,
      @NonNull EditText etReply, @NonNull ImageView ivCancel, @NonNull LinearLayout layoutFooter,
      @NonNull LinearLayout layoutHeader, @NonNull LinearLayout layoutRating,
      @NonNull LinearLayout layoutReply, @NonNull AucLoadingDefaultBinding loaderRatingDetail,
      @NonNull TextView ratingListComment, @NonNull TextView ratingListCommentName,
      @NonNull LinearLayout ratingListCommentNameWrap, @NonNull TextView ratingListCommentTime,
      @NonNull LinearLayout ratingListContent, @NonNull ThreeViewImage ratingListImage,
      @NonNull ImageView ratingListTypeIcon, @NonNull TextView tvComment, @NonNull TextView tvName,
      @NonNull TextView tvReplayCount, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etReply = etReply;
    this.ivCancel = ivCancel;
    this.layoutFooter = layoutFooter;
    this.layoutHeader = layoutHeader;
    this.layoutRating = layoutRating;
    this.layoutReply = layoutReply;
    this.loaderRatingDetail = loaderRatingDetail;
    this.ratingListComment = ratingListComment;
    this.ratingListCommentName = ratingListCommentName;
    this.ratingListCommentNameWrap = ratingListCommentNameWrap;
    this.ratingListCommentTime = ratingListCommentTime;
    this.ratingListContent = ratingListContent;
    this.ratingListImage = ratingListImage;
    this.ratingListTypeIcon = ratingListTypeIcon;
    this.tvComment = tvComment;
    this.tvName = tvName;
    this.tvReplayCount = tvReplayCount;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout params are not resolved against any container.
   */
  @NonNull
  public static AucFragmentRatingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  
  /**
   * When attachToParent is true, parent must be non-null, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static AucFragmentRatingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand below makes this call return the inflated root
    // rather than the parent, and bind needs that root because it casts it to RelativeLayout.
    View root = inflater.inflate(R.layout.auc_fragment_rating_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  
  /**
   * Children are looked up in a fixed order, and binding stops at the first one that is absent.
   */
  @NonNull
  public static AucFragmentRatingDetailBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Each break jumps past the return to the error path below. For example, if btn_confirm is
    // found but et_reply is not, id is R.id.et_reply when the break runs, so the message ends in
    // that entry's resource name, in the form package:id/et_reply.
    missingId: {
      id = R.id.btn_confirm;
      // findChildViewById searches the views below the root, not the root itself. Its result is
      // cast to the declared type, so a view of another class with this id throws
      // ClassCastException instead of breaking.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_reply;
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.layout_footer;
      LinearLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_rating;
      LinearLayout layoutRating = ViewBindings.findChildViewById(rootView, id);
      if (layoutRating == null) {
        break missingId;
      }

      id = R.id.layout_reply;
      LinearLayout layoutReply = ViewBindings.findChildViewById(rootView, id);
      if (layoutReply == null) {
        break missingId;
      }

      id = R.id.loader_rating_detail;
      // Found as a plain View because it is the root of an included layout; the next line hands it
      // to that layout's binding so its children are resolved there.
      View loaderRatingDetail = ViewBindings.findChildViewById(rootView, id);
      if (loaderRatingDetail == null) {
        break missingId;
      }
      // Anything the nested bind throws propagates as is and does not go through the message built
      // below.
      AucLoadingDefaultBinding binding_loaderRatingDetail = AucLoadingDefaultBinding.bind(loaderRatingDetail);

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

      id = R.id.rating_list_comment_name_wrap;
      LinearLayout ratingListCommentNameWrap = ViewBindings.findChildViewById(rootView, id);
      if (ratingListCommentNameWrap == null) {
        break missingId;
      }

      id = R.id.rating_list_comment_time;
      TextView ratingListCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (ratingListCommentTime == null) {
        break missingId;
      }

      id = R.id.rating_list_content;
      LinearLayout ratingListContent = ViewBindings.findChildViewById(rootView, id);
      if (ratingListContent == null) {
        break missingId;
      }

      id = R.id.rating_list_image;
      ThreeViewImage ratingListImage = ViewBindings.findChildViewById(rootView, id);
      if (ratingListImage == null) {
        break missingId;
      }

      id = R.id.rating_list_type_icon;
      ImageView ratingListTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingListTypeIcon == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_replay_count;
      TextView tvReplayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayCount == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; the cast throws ClassCastException if the
      // view passed to bind is not a RelativeLayout.
      return new AucFragmentRatingDetailBinding((RelativeLayout) rootView, btnConfirm, etReply,
          ivCancel, layoutFooter, layoutHeader, layoutRating, layoutReply, binding_loaderRatingDetail,
          ratingListComment, ratingListCommentName, ratingListCommentNameWrap,
          ratingListCommentTime, ratingListContent, ratingListImage, ratingListTypeIcon, tvComment,
          tvName, tvReplayCount, tvTime, tvTitle);
    }
    // The integer id is turned into a resource name only on this failure path, so the message is
    // readable and successful binds never pay for the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that guard against a layout without these views must expect a NullPointerException
    // here, not a resources exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
