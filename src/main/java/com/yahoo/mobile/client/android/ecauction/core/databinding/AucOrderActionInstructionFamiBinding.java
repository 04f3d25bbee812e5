/*
 * Gives typed access to the 20 child views of the auc_order_action_instruction_fami layout under a
 * ConstraintLayout root: one Guideline, six legend ImageViews, six description TextViews, six
 * indicator TextViews and a title TextView. The views fall into six numbered steps, each with a
 * legend image, an indicator text and a description text, so code that fills step n uses the three
 * fields ending in n. inflate produces the root and passes it to bind. bind resolves all 20 ids in
 * a fixed order and either returns a complete binding or throws for the first one absent.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucOrderActionInstructionFamiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline is a ConstraintLayout helper that positions other views and draws nothing itself. It
   * is still bound and required, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Legend images for steps 1 to 6; each index matches the description and indicator fields with
   * the same number.
   */
  @NonNull
  public final ImageView ivLegendStep1;

  @NonNull
  public final ImageView ivLegendStep2;

  @NonNull
  public final ImageView ivLegendStep3;

  @NonNull
  public final ImageView ivLegendStep4;

  @NonNull
  public final ImageView ivLegendStep5;

  @NonNull
  public final ImageView ivLegendStep6;

  /**
   * Description texts, one per step, in the same 1 to 6 numbering as the legend images.
   */
  @NonNull
  public final TextView tvDescriptionStep1;

  @NonNull
  public final TextView tvDescriptionStep2;

  @NonNull
  public final TextView tvDescriptionStep3;

  @NonNull
  public final TextView tvDescriptionStep4;

  @NonNull
  public final TextView tvDescriptionStep5;

  @NonNull
  public final TextView tvDescriptionStep6;

  /**
   * Indicator texts for steps 1 to 6, bound alongside the matching legend and description.
   */
  @NonNull
  public final TextView tvIndicatorStep1;

  @NonNull
  public final TextView tvIndicatorStep2;

  @NonNull
  public final TextView tvIndicatorStep3;

  @NonNull
  public final TextView tvIndicatorStep4;

  @NonNull
  public final TextView tvIndicatorStep5;

  @NonNull
  public final TextView tvIndicatorStep6;

  /**
   * Title text for the whole block. It is the last id checked in bind, so it is reported only if
   * every step view was found.
   */
  @NonNull
  public final TextView tvOrderActionSuccessFamiTitle;

  /**
   * Private so every instance comes from bind, after all 20 lookups succeeded. The argument order
   * must match the call in bind exactly, since many parameters share the TextView type and a swap
   * would still compile.
   */
  private AucOrderActionInstructionFamiBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView ivLegendStep1,
      @NonNull ImageView ivLegendStep2, @NonNull ImageView ivLegendStep3,
      @NonNull ImageView ivLegendStep4, @NonNull ImageView ivLegendStep5,
      @NonNull ImageView ivLegendStep6, @NonNull TextView tvDescriptionStep1,
      @NonNull TextView tvDescriptionStep2, @NonNull TextView tvDescriptionStep3,
      @NonNull TextView tvDescriptionStep4, @NonNull TextView tvDescriptionStep5,
      @NonNull TextView tvDescriptionStep6, @NonNull TextView tvIndicatorStep1,
      @NonNull TextView tvIndicatorStep2, @NonNull TextView tvIndicatorStep3,
      @NonNull TextView tvIndicatorStep4, @NonNull TextView tvIndicatorStep5,
      @NonNull TextView tvIndicatorStep6, @NonNull TextView tvOrderActionSuccessFamiTitle) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.ivLegendStep1 = ivLegendStep1;
    this.ivLegendStep2 = ivLegendStep2;
    this.ivLegendStep3 = ivLegendStep3;
    this.ivLegendStep4 = ivLegendStep4;
    this.ivLegendStep5 = ivLegendStep5;
    this.ivLegendStep6 = ivLegendStep6;
    this.tvDescriptionStep1 = tvDescriptionStep1;
    this.tvDescriptionStep2 = tvDescriptionStep2;
    this.tvDescriptionStep3 = tvDescriptionStep3;
    this.tvDescriptionStep4 = tvDescriptionStep4;
    this.tvDescriptionStep5 = tvDescriptionStep5;
    this.tvDescriptionStep6 = tvDescriptionStep6;
    this.tvIndicatorStep1 = tvIndicatorStep1;
    this.tvIndicatorStep2 = tvIndicatorStep2;
    this.tvIndicatorStep3 = tvIndicatorStep3;
    this.tvIndicatorStep4 = tvIndicatorStep4;
    this.tvIndicatorStep5 = tvIndicatorStep5;
    this.tvIndicatorStep6 = tvIndicatorStep6;
    this.tvOrderActionSuccessFamiTitle = tvOrderActionSuccessFamiTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is created without container layout params and stays detached.
   */
  @NonNull
  public static AucOrderActionInstructionFamiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucOrderActionInstructionFamiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the view is attached, if at all, only by the explicit
    // addView below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_order_action_instruction_fami, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucOrderActionInstructionFamiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and landing on the throw,
    // with id left at the id that was being tried.
    missingId: {
      // Checks run in this order: guideline, legend images 1 to 6, descriptions 1 to 6, indicators
      // 1 to 6, then the title. When several views are absent, the earliest in this order is
      // reported.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_legend_step_1;
      ImageView ivLegendStep1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendStep1 == null) {
        break missingId;
      }

      id = R.id.iv_legend_step_2;
      ImageView ivLegendStep2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendStep2 == null) {
        break missingId;
      }

      id = R.id.iv_legend_step_3;
      ImageView ivLegendStep3 = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendStep3 == null) {
        break missingId;
      }

      id = R.id.iv_legend_step_4;
      ImageView ivLegendStep4 = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendStep4 == null) {
        break missingId;
      }

      id = R.id.iv_legend_step_5;
      ImageView ivLegendStep5 = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendStep5 == null) {
        break missingId;
      }

      id = R.id.iv_legend_step_6;
      ImageView ivLegendStep6 = ViewBindings.findChildViewById(rootView, id);
      if (ivLegendStep6 == null) {
        break missingId;
      }

      // For example, if legend image 4 and description 2 were both absent, the checks stop at
      // iv_legend_step_4 and description 2 is never examined.
      id = R.id.tv_description_step_1;
      TextView tvDescriptionStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionStep1 == null) {
        break missingId;
      }

      id = R.id.tv_description_step_2;
      TextView tvDescriptionStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionStep2 == null) {
        break missingId;
      }

      id = R.id.tv_description_step_3;
      TextView tvDescriptionStep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionStep3 == null) {
        break missingId;
      }

      id = R.id.tv_description_step_4;
      TextView tvDescriptionStep4 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionStep4 == null) {
        break missingId;
      }

      id = R.id.tv_description_step_5;
      TextView tvDescriptionStep5 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionStep5 == null) {
        break missingId;
      }

      id = R.id.tv_description_step_6;
      TextView tvDescriptionStep6 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionStep6 == null) {
        break missingId;
      }

      id = R.id.tv_indicator_step_1;
      TextView tvIndicatorStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicatorStep1 == null) {
        break missingId;
      }

      id = R.id.tv_indicator_step_2;
      TextView tvIndicatorStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicatorStep2 == null) {
        break missingId;
      }

      id = R.id.tv_indicator_step_3;
      TextView tvIndicatorStep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicatorStep3 == null) {
        break missingId;
      }

      id = R.id.tv_indicator_step_4;
      TextView tvIndicatorStep4 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicatorStep4 == null) {
        break missingId;
      }

      id = R.id.tv_indicator_step_5;
      TextView tvIndicatorStep5 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicatorStep5 == null) {
        break missingId;
      }

      id = R.id.tv_indicator_step_6;
      TextView tvIndicatorStep6 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicatorStep6 == null) {
        break missingId;
      }

      id = R.id.tv_order_action_success_fami_title;
      TextView tvOrderActionSuccessFamiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionSuccessFamiTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all children were found. A root of another
      // type gets past the lookups and then fails here with a ClassCastException.
      return new AucOrderActionInstructionFamiBinding((ConstraintLayout) rootView, guideline,
          ivLegendStep1, ivLegendStep2, ivLegendStep3, ivLegendStep4, ivLegendStep5, ivLegendStep6,
          tvDescriptionStep1, tvDescriptionStep2, tvDescriptionStep3, tvDescriptionStep4,
          tvDescriptionStep5, tvDescriptionStep6, tvIndicatorStep1, tvIndicatorStep2,
          tvIndicatorStep3, tvIndicatorStep4, tvIndicatorStep5, tvIndicatorStep6,
          tvOrderActionSuccessFamiTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable, for example one ending in id/tv_indicator_step_3 when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
