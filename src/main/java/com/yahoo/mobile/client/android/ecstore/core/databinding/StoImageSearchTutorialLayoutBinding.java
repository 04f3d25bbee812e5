/*
 * Binds the sto_image_search_tutorial_layout tree into typed fields for a step's title,
 * description, image, indicator and next button under a FrameLayout root. The inflate overloads
 * load the layout and pass its root to bind. Bind checks all five children in a fixed order, from
 * description through title, and throws at the first that is missing. The holder is built only
 * after every lookup passes, and getRoot hands back the frame for callers to place.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoIndicatorLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoImageSearchTutorialLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView stepDescription;

  @NonNull
  public final ECSuperImageView stepImage;

  @NonNull
  public final StoIndicatorLayout stepIndicator;

  /**
   * The lookup result is cast on assignment, so a view of another class under step_next_button
   * throws ClassCastException in bind rather than the missing-view error.
   */
  @NonNull
  public final MaterialButton stepNextButton;

  @NonNull
  public final TextView stepTitle;

  private StoImageSearchTutorialLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView stepDescription, @NonNull ECSuperImageView stepImage,
      @NonNull StoIndicatorLayout stepIndicator, @NonNull MaterialButton stepNextButton,
      @NonNull TextView stepTitle) {
    this.rootView = rootView;
    this.stepDescription = stepDescription;
    this.stepImage = stepImage;
    this.stepIndicator = stepIndicator;
    this.stepNextButton = stepNextButton;
    this.stepTitle = stepTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoImageSearchTutorialLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoImageSearchTutorialLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only decides layout params. addView then attaches, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_image_search_tutorial_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoImageSearchTutorialLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before every search so a break carries the missing view's id. If step_image and
    // step_title are both missing, only step_image is reported, because the block stops at the
    // first failure.
    missingId: {
      id = R.id.step_description;
      TextView stepDescription = ViewBindings.findChildViewById(rootView, id);
      if (stepDescription == null) {
        break missingId;
      }

      id = R.id.step_image;
      ECSuperImageView stepImage = ViewBindings.findChildViewById(rootView, id);
      if (stepImage == null) {
        break missingId;
      }

      id = R.id.step_indicator;
      StoIndicatorLayout stepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stepIndicator == null) {
        break missingId;
      }

      id = R.id.step_next_button;
      MaterialButton stepNextButton = ViewBindings.findChildViewById(rootView, id);
      if (stepNextButton == null) {
        break missingId;
      }

      id = R.id.step_title;
      TextView stepTitle = ViewBindings.findChildViewById(rootView, id);
      if (stepTitle == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, so it is reached only when all five children exist.
      return new StoImageSearchTutorialLayoutBinding((FrameLayout) rootView, stepDescription,
          stepImage, stepIndicator, stepNextButton, stepTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
