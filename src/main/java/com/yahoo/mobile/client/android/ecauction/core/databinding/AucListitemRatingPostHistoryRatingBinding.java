/*
 * Binds the list-item layout for one rating post-history entry to typed view references. Either
 * inflate overload creates R.layout.auc_listitem_rating_post_history_rating and hands the new root
 * to bind. bind looks up fifteen required child views by id, in a fixed order, and passes them
 * with the root to the private constructor. The result keeps final references to those views, so
 * callers read and change them through its fields instead of searching by id again. If any child
 * is missing, bind stops with a NullPointerException that names the resource.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucMessageArrowView;

public final class AucListitemRatingPostHistoryRatingBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts whatever view it receives to LinearLayout, so this is the
   * same object the caller passed in and the one getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View leftPlaceHolder;

  @NonNull
  public final LinearLayout postHistoryBody;

  @NonNull
  public final RelativeLayout postHistoryBubble;

  @NonNull
  public final AucMessageArrowView postHistoryBubbleLeftArrow;

  @NonNull
  public final AucMessageArrowView postHistoryBubbleRightArrow;

  @NonNull
  public final TextView postHistoryContent;

  @NonNull
  public final TextView postHistoryDatetime;

  @NonNull
  public final LinearLayout postHistoryHeader;

  @NonNull
  public final TextView postHistoryOwner;

  @NonNull
  public final LinearLayout postHistoryReplyBody;

  @NonNull
  public final TextView postHistoryReplyContent;

  @NonNull
  public final TextView postHistoryReplyDatetime;

  @NonNull
  public final TextView postHistoryReplyOwner;

  @NonNull
  public final ImageView postHistoryType;

  @NonNull
  public final View rightPlaceHolder;

  private AucListitemRatingPostHistoryRatingBinding(@NonNull LinearLayout rootView,
      @NonNull View leftPlaceHolder, @NonNull LinearLayout postHistoryBody,
      @NonNull RelativeLayout postHistoryBubble, @NonNull AucMessageArrowView postHistoryBubbleLeftArrow,
      @NonNull AucMessageArrowView postHistoryBubbleRightArrow,
      @NonNull TextView postHistoryContent, @NonNull TextView postHistoryDatetime,
      @NonNull LinearLayout postHistoryHeader, @NonNull TextView postHistoryOwner,
      @NonNull LinearLayout postHistoryReplyBody, @NonNull TextView postHistoryReplyContent,
      @NonNull TextView postHistoryReplyDatetime, @NonNull TextView postHistoryReplyOwner,
      @NonNull ImageView postHistoryType, @NonNull View rightPlaceHolder) {
    this.rootView = rootView;
    this.leftPlaceHolder = leftPlaceHolder;
    this.postHistoryBody = postHistoryBody;
    this.postHistoryBubble = postHistoryBubble;
    this.postHistoryBubbleLeftArrow = postHistoryBubbleLeftArrow;
    this.postHistoryBubbleRightArrow = postHistoryBubbleRightArrow;
    this.postHistoryContent = postHistoryContent;
    this.postHistoryDatetime = postHistoryDatetime;
    this.postHistoryHeader = postHistoryHeader;
    this.postHistoryOwner = postHistoryOwner;
    this.postHistoryReplyBody = postHistoryReplyBody;
    this.postHistoryReplyContent = postHistoryReplyContent;
    this.postHistoryReplyDatetime = postHistoryReplyDatetime;
    this.postHistoryReplyOwner = postHistoryReplyOwner;
    this.postHistoryType = postHistoryType;
    this.rightPlaceHolder = rightPlaceHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemRatingPostHistoryRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no parent supplies layout params and the root is attached nowhere; the
    // caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemRatingPostHistoryRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. parent is still passed so its
    // LayoutParams type is used for the root, and the view is added separately below.
    View root = inflater.inflate(R.layout.auc_listitem_rating_post_history_rating, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a lookup fails, the view has already been added to parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static AucListitemRatingPostHistoryRatingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id always holds the resource id of the latest lookup, so when a break jumps out of the
    // block, the code after it knows which view was absent. For example, if left_place_holder and
    // post_history_body are found but post_history_bubble is not, the break leaves id equal to
    // R.id.post_history_bubble, and the exception message names that resource.
    missingId: {
      id = R.id.left_place_holder;
      // findChildViewById searches the views inside rootView; a null result means the layout lacks
      // this id.
      View leftPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (leftPlaceHolder == null) {
        break missingId;
      }

      id = R.id.post_history_body;
      LinearLayout postHistoryBody = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryBody == null) {
        break missingId;
      }

      id = R.id.post_history_bubble;
      RelativeLayout postHistoryBubble = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryBubble == null) {
        break missingId;
      }

      id = R.id.post_history_bubble_left_arrow;
      AucMessageArrowView postHistoryBubbleLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryBubbleLeftArrow == null) {
        break missingId;
      }

      id = R.id.post_history_bubble_right_arrow;
      AucMessageArrowView postHistoryBubbleRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryBubbleRightArrow == null) {
        break missingId;
      }

      id = R.id.post_history_content;
      TextView postHistoryContent = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryContent == null) {
        break missingId;
      }

      id = R.id.post_history_datetime;
      TextView postHistoryDatetime = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryDatetime == null) {
        break missingId;
      }

      id = R.id.post_history_header;
      LinearLayout postHistoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryHeader == null) {
        break missingId;
      }

      id = R.id.post_history_owner;
      TextView postHistoryOwner = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryOwner == null) {
        break missingId;
      }

      id = R.id.post_history_reply_body;
      LinearLayout postHistoryReplyBody = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryReplyBody == null) {
        break missingId;
      }

      id = R.id.post_history_reply_content;
      TextView postHistoryReplyContent = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryReplyContent == null) {
        break missingId;
      }

      id = R.id.post_history_reply_datetime;
      TextView postHistoryReplyDatetime = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryReplyDatetime == null) {
        break missingId;
      }

      id = R.id.post_history_reply_owner;
      TextView postHistoryReplyOwner = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryReplyOwner == null) {
        break missingId;
      }

      id = R.id.post_history_type;
      ImageView postHistoryType = ViewBindings.findChildViewById(rootView, id);
      if (postHistoryType == null) {
        break missingId;
      }

      id = R.id.right_place_holder;
      View rightPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (rightPlaceHolder == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The cast requires the root passed in to
      // be a LinearLayout and throws ClassCastException otherwise.
      return new AucListitemRatingPostHistoryRatingBinding((LinearLayout) rootView, leftPlaceHolder,
          postHistoryBody, postHistoryBubble, postHistoryBubbleLeftArrow,
          postHistoryBubbleRightArrow, postHistoryContent, postHistoryDatetime, postHistoryHeader,
          postHistoryOwner, postHistoryReplyBody, postHistoryReplyContent, postHistoryReplyDatetime,
          postHistoryReplyOwner, postHistoryType, rightPlaceHolder);
    }
    // getResourceName turns the saved id into its full resource name for the message; it runs only
    // on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
