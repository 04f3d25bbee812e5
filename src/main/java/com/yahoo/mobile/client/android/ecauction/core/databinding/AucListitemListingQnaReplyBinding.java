/*
 * Binds the reply list item layout to typed fields: a ConstraintLayout root, an image, four text
 * views and a block hint view. Both inflate overloads end in bind. bind looks up six child ids in
 * declaration order and throws a NullPointerException naming the first one it cannot find. The
 * question container field is the root itself, so it and getRoot return the same object. Only bind
 * constructs instances, so each public field is non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemListingQnaReplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView ivListingQnaDetailImage;

  @NonNull
  public final TextView tvListingQnaDetailContent;

  @NonNull
  public final TextView tvListingQnaDetailOutDate;

  @NonNull
  public final TextView tvListingQnaDetailTime;

  @NonNull
  public final TextView tvListingQnaDetailType;

  /**
   * Typed as plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View vListingQnaDetailReplyBlockHint;

  /**
   * Same object as rootView; set from the root cast in bind, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout vgListingQnaDetailQuestion;

  /**
   * Private, so the only caller is bind, which passes the root twice.
   */
  private AucListitemListingQnaReplyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView ivListingQnaDetailImage,
      @NonNull TextView tvListingQnaDetailContent, @NonNull TextView tvListingQnaDetailOutDate,
      @NonNull TextView tvListingQnaDetailTime, @NonNull TextView tvListingQnaDetailType,
      @NonNull View vListingQnaDetailReplyBlockHint,
      @NonNull ConstraintLayout vgListingQnaDetailQuestion) {
    this.rootView = rootView;
    this.ivListingQnaDetailImage = ivListingQnaDetailImage;
    this.tvListingQnaDetailContent = tvListingQnaDetailContent;
    this.tvListingQnaDetailOutDate = tvListingQnaDetailOutDate;
    this.tvListingQnaDetailTime = tvListingQnaDetailTime;
    this.tvListingQnaDetailType = tvListingQnaDetailType;
    this.vListingQnaDetailReplyBlockHint = vListingQnaDetailReplyBlockHint;
    this.vgListingQnaDetailQuestion = vgListingQnaDetailQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemListingQnaReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container; use the
    // three-argument form inside a list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemListingQnaReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so the root itself is returned; if
    // attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.auc_listitem_listing_qna_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemListingQnaReplyBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // Lookups stop at the first null. For example, if the out-date and type views are both
    // missing, the message names tv_listing_qna_detail_out_date, the earlier of the two.
    missingId: {
      id = R.id.iv_listing_qna_detail_image;
      ECSuperImageView ivListingQnaDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (ivListingQnaDetailImage == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_content;
      TextView tvListingQnaDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailContent == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_out_date;
      TextView tvListingQnaDetailOutDate = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailOutDate == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_time;
      TextView tvListingQnaDetailTime = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailTime == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_type;
      TextView tvListingQnaDetailType = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailType == null) {
        break missingId;
      }

      // The hint view is the last lookup; if it alone is missing, the five views found before it
      // are discarded.
      id = R.id.v_listing_qna_detail_reply_block_hint;
      View vListingQnaDetailReplyBlockHint = ViewBindings.findChildViewById(rootView, id);
      if (vListingQnaDetailReplyBlockHint == null) {
        break missingId;
      }

      // This step cannot reach the break, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-view message.
      ConstraintLayout vgListingQnaDetailQuestion = (ConstraintLayout) rootView;

      return new AucListitemListingQnaReplyBinding((ConstraintLayout) rootView,
          ivListingQnaDetailImage, tvListingQnaDetailContent, tvListingQnaDetailOutDate,
          tvListingQnaDetailTime, tvListingQnaDetailType, vListingQnaDetailReplyBlockHint,
          vgListingQnaDetailQuestion);
    }
    // getResourceName turns the id of the failed step into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
