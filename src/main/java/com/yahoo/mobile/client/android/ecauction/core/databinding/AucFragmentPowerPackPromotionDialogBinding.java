/*
 * Ties the power-pack promotion dialog layout to typed fields: a FrameLayout root holding an
 * image, a title, a subtitle, a capsule positive-action button, a negative-action text and three
 * guidelines. Both inflate overloads end in bind, and callers holding an already inflated view can
 * call bind directly. bind looks up the eight children by id in a fixed order and builds an
 * instance only when every one is found. Otherwise it throws with the resource name of the first
 * id it could not find. All fields are final, so an instance keeps pointing at the views it was
 * bound to.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucFragmentPowerPackPromotionDialogBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CapsuleButton cbPositiveAction;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ECSuperImageView ivImage;

  @NonNull
  public final TextView tvNegativeAction;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after every lookup has returned a view, so no argument is null.
   */
  private AucFragmentPowerPackPromotionDialogBinding(@NonNull FrameLayout rootView,
      @NonNull CapsuleButton cbPositiveAction, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull ECSuperImageView ivImage, @NonNull TextView tvNegativeAction,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbPositiveAction = cbPositiveAction;
    this.guidelineBottom = guidelineBottom;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.ivImage = ivImage;
    this.tvNegativeAction = tvNegativeAction;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPowerPackPromotionDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached anywhere and callers must add it
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPowerPackPromotionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while leaving attaching to the check below. That addView needs a non-null parent, so
    // callers asking to attach must supply one.
    View root = inflater.inflate(R.layout.auc_fragment_power_pack_promotion_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPowerPackPromotionDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // Lookups run in this order, so the first missing one decides the message: if both tv_subtitle
    // and tv_title are absent, tv_subtitle is reported.
    missingId: {
      id = R.id.cb_positive_action;
      CapsuleButton cbPositiveAction = ViewBindings.findChildViewById(rootView, id);
      if (cbPositiveAction == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ECSuperImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_negative_action;
      TextView tvNegativeAction = ViewBindings.findChildViewById(rootView, id);
      if (tvNegativeAction == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new AucFragmentPowerPackPromotionDialogBinding((FrameLayout) rootView,
          cbPositiveAction, guidelineBottom, guidelineEnd, guidelineStart, ivImage,
          tvNegativeAction, tvSubtitle, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
