/*
 * Binds the LikeButton's child views to its fields by resource id and releases them on unbind. The
 * one-argument constructor searches inside the button itself.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class LikeButton_ViewBinding implements Unbinder {
  private LikeButton target;

  public LikeButton_ViewBinding(LikeButton target) {
    this(target, target);
  }

  public LikeButton_ViewBinding(LikeButton target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the source or the view has another type, so
    // the button cannot be bound to a layout that lacks these views; the quoted field name labels
    // that error.
    target.mButton = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mButton'", ImageView.class);
    target.mLikeNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'mLikeNumberTv'", TextView.class);
    target.mFeedbackIv = Utils.findRequiredViewAsType(source, R.id.iv_feedback, "field 'mFeedbackIv'", ImageView.class);
    target.mWhiteStar1 = Utils.findRequiredViewAsType(source, R.id.iv_white_star_1, "field 'mWhiteStar1'", ImageView.class);
    target.mWhiteStar2 = Utils.findRequiredViewAsType(source, R.id.iv_white_star_2, "field 'mWhiteStar2'", ImageView.class);
    target.mYellowStar1 = Utils.findRequiredViewAsType(source, R.id.iv_yellow_star_1, "field 'mYellowStar1'", ImageView.class);
    target.mYellowStar2 = Utils.findRequiredViewAsType(source, R.id.iv_yellow_star_2, "field 'mYellowStar2'", ImageView.class);
  }

  @Override
  public final void unbind() {
    LikeButton target = this.target;
    // A second unbind throws. The target reference is dropped and every field nulled, so the
    // binding no longer keeps the views reachable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mLikeNumberTv = null;
    target.mFeedbackIv = null;
    target.mWhiteStar1 = null;
    target.mWhiteStar2 = null;
    target.mYellowStar1 = null;
    target.mYellowStar2 = null;
  }
}
