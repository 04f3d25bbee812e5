/*
 * Binds the reply action row to typed fields: a ConstraintLayout root with a capsule button, a
 * delete image and a replying text view. Both inflate overloads pass through bind. bind looks up
 * the three children in order and throws a NullPointerException naming the first missing id. The
 * question container field is the root itself, so it and getRoot return one object. Only bind can
 * create an instance, so every field is non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton;

public final class AucListitemListingQnaReplyActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AucCapsuleButton btnListingQnaReplyAction;

  @NonNull
  public final ImageView ivListingQnaDetailDelete;

  @NonNull
  public final TextView tvListingQnaReplying;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout vgListingQnaDetailQuestion;

  private AucListitemListingQnaReplyActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AucCapsuleButton btnListingQnaReplyAction,
      @NonNull ImageView ivListingQnaDetailDelete, @NonNull TextView tvListingQnaReplying,
      @NonNull ConstraintLayout vgListingQnaDetailQuestion) {
    this.rootView = rootView;
    this.btnListingQnaReplyAction = btnListingQnaReplyAction;
    this.ivListingQnaDetailDelete = ivListingQnaDetailDelete;
    this.tvListingQnaReplying = tvListingQnaReplying;
    this.vgListingQnaDetailQuestion = vgListingQnaDetailQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemListingQnaReplyActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemListingQnaReplyActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, then added by hand when asked; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.auc_listitem_listing_qna_reply_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemListingQnaReplyActionBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // If the button is found but the delete image is not, id is left at
    // iv_listing_qna_detail_delete and the replying text is never searched.
    missingId: {
      id = R.id.btn_listing_qna_reply_action;
      AucCapsuleButton btnListingQnaReplyAction = ViewBindings.findChildViewById(rootView, id);
      if (btnListingQnaReplyAction == null) {
        break missingId;
      }

      id = R.id.iv_listing_qna_detail_delete;
      ImageView ivListingQnaDetailDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivListingQnaDetailDelete == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_replying;
      TextView tvListingQnaReplying = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaReplying == null) {
        break missingId;
      }

      // This step cannot break out; a root of another type throws ClassCastException here instead
      // of the missing-view message.
      ConstraintLayout vgListingQnaDetailQuestion = (ConstraintLayout) rootView;

      return new AucListitemListingQnaReplyActionBinding((ConstraintLayout) rootView,
          btnListingQnaReplyAction, ivListingQnaDetailDelete, tvListingQnaReplying,
          vgListingQnaDetailQuestion);
    }
    // The full resource name of the failing id goes into the message, not the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
