/*
 * Gives typed access to the five required child views of the auc_fragment_tutorial_pagers layout.
 * Both inflate overloads build the view tree and then hand it to bind. bind looks up each child by
 * ID and only then calls the private constructor, so every instance it returns has all fields set.
 * If a required child is absent, bind throws an exception naming that ID instead of returning a
 * partly filled binding.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentTutorialPagersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final LottieAnimationView progressIndicatorAnimation;

  @NonNull
  public final LinearLayout titleViewGroup;

  @NonNull
  public final TextView tvTutorialPagersTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which has already found every argument before
   * calling this.
   */
  private AucFragmentTutorialPagersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCancel, @NonNull LottieAnimationView progressIndicatorAnimation,
      @NonNull LinearLayout titleViewGroup, @NonNull TextView tvTutorialPagersTitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.progressIndicatorAnimation = progressIndicatorAnimation;
    this.titleViewGroup = titleViewGroup;
    this.tvTutorialPagersTitle = tvTutorialPagersTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentTutorialPagersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentTutorialPagersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below. A given
    // parent still lets the inflater build layout params for the root. When attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.auc_fragment_tutorial_pagers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentTutorialPagersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before the lookup. When a break leaves this block, id still
    // names the view that was not found. Lookups run in field order, so only the first missing
    // view is reported.
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.progress_indicator_animation;
      LottieAnimationView progressIndicatorAnimation = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorAnimation == null) {
        break missingId;
      }

      id = R.id.title_view_group;
      LinearLayout titleViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleViewGroup == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_pagers_title;
      TextView tvTutorialPagersTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialPagersTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new AucFragmentTutorialPagersBinding((ConstraintLayout) rootView, ivCancel,
          progressIndicatorAnimation, titleViewGroup, tvTutorialPagersTitle, viewPager);
    }
    // Example: if iv_cancel is found but progress_indicator_animation is not, id holds
    // R.id.progress_indicator_animation, and the message ends with its full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
