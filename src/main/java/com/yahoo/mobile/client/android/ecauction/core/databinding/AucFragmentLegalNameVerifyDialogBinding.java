/*
 * Binds the views of the legal name verification dialog layout, whose root is a FrameLayout.
 * inflate inflates without attaching, optionally adds the root to the parent, and calls bind. bind
 * finds eight children by ID: a positive action button, three Guideline views, an image, a
 * negative action text and two text views. Any missing child stops the lookups at that point with
 * an error naming its ID.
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

public final class AucFragmentLegalNameVerifyDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CapsuleButton cbPositiveAction;

  /**
   * Guidelines are views in the hierarchy, so bind requires all three just as it does the visible
   * children. Dropping one from the layout makes bind throw.
   */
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
   * Private, so a binding exists only after bind has found every child view.
   */
  private AucFragmentLegalNameVerifyDialogBinding(@NonNull FrameLayout rootView,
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
    // Returns the FrameLayout passed to bind, whether or not inflate also added it to a parent.
    return rootView;
  }

  @NonNull
  public static AucFragmentLegalNameVerifyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLegalNameVerifyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root, which bind searches. Any
    // parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.auc_fragment_legal_name_verify_dialog, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLegalNameVerifyDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this block, skipping the return, so the throw below sees id
    // set to the view that was missing.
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

      // The root is cast, not looked up, so a layout whose top element is not a FrameLayout throws
      // ClassCastException here after all eight lookups succeed.
      return new AucFragmentLegalNameVerifyDialogBinding((FrameLayout) rootView, cbPositiveAction,
          guidelineBottom, guidelineEnd, guidelineStart, ivImage, tvNegativeAction, tvSubtitle,
          tvTitle);
    }
    // For example, if guideline_end is absent, the lookups stop there with id equal to
    // R.id.guideline_end, and the tv_ IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
