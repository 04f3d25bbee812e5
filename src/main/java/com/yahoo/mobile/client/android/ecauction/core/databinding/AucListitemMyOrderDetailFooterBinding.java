/*
 * Binds the order detail footer layout to typed public fields: a ConstraintLayout root holding a
 * follow button, a hint, a notice message, a cancel button, a store name text and an image. Both
 * inflate overloads build the layout and pass its root to bind. bind looks up each child by id and
 * either returns a binding holding all six views or throws, naming the first id it could not find.
 * The fields are final, so a binding never changes which views it refers to once it is built.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;

public final class AucListitemMyOrderDetailFooterBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is private, so callers reach it only through that method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FollowCapsuleButton askToFollowButton;

  @NonNull
  public final TextView askToFollowHint;

  @NonNull
  public final TextView noticeMessage;

  @NonNull
  public final Button orderCancelButton;

  @NonNull
  public final TextView sellerStoreName;

  @NonNull
  public final ImageView thankYouImage;

  private AucListitemMyOrderDetailFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull FollowCapsuleButton askToFollowButton, @NonNull TextView askToFollowHint,
      @NonNull TextView noticeMessage, @NonNull Button orderCancelButton,
      @NonNull TextView sellerStoreName, @NonNull ImageView thankYouImage) {
    this.rootView = rootView;
    this.askToFollowButton = askToFollowButton;
    this.askToFollowHint = askToFollowHint;
    this.noticeMessage = noticeMessage;
    this.orderCancelButton = orderCancelButton;
    this.sellerStoreName = sellerStoreName;
    this.thankYouImage = thankYouImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached;
   * the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static AucListitemMyOrderDetailFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyOrderDetailFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, so parent only supplies layout
    // params here; the addView below does the attaching, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_listitem_my_order_detail_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the id checks on the freshly inflated tree, so a layout missing any of the six ids
    // throws here rather than returning a partial binding.
    return bind(root);
  }

  @NonNull
  public static AucListitemMyOrderDetailFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ask_to_follow_button;
      FollowCapsuleButton askToFollowButton = ViewBindings.findChildViewById(rootView, id);
      if (askToFollowButton == null) {
        break missingId;
      }

      id = R.id.ask_to_follow_hint;
      TextView askToFollowHint = ViewBindings.findChildViewById(rootView, id);
      if (askToFollowHint == null) {
        break missingId;
      }

      id = R.id.notice_message;
      TextView noticeMessage = ViewBindings.findChildViewById(rootView, id);
      if (noticeMessage == null) {
        break missingId;
      }

      id = R.id.order_cancel_button;
      Button orderCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (orderCancelButton == null) {
        break missingId;
      }

      id = R.id.seller_store_name;
      TextView sellerStoreName = ViewBindings.findChildViewById(rootView, id);
      if (sellerStoreName == null) {
        break missingId;
      }

      id = R.id.thank_you_image;
      ImageView thankYouImage = ViewBindings.findChildViewById(rootView, id);
      if (thankYouImage == null) {
        break missingId;
      }

      // The cast expects the root to be a ConstraintLayout; a root of another type passed to bind
      // throws ClassCastException here, after all the lookups succeed.
      return new AucListitemMyOrderDetailFooterBinding((ConstraintLayout) rootView,
          askToFollowButton, askToFollowHint, noticeMessage, orderCancelButton, sellerStoreName,
          thankYouImage);
    }
    // id still holds the value set just before the failed lookup; for example, if noticeMessage is
    // missing it is R.id.notice_message, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
