/*
 * Binds the third tutorial page layout: a ConstraintLayout with a LottieAnimationView, three
 * ImageViews, and title and subtitle TextViews. Its fields match page 01's, except that
 * liveTutorialStartLiveButton replaces the add-to-listing image and there is no red dot animation.
 * inflate produces the tree and hands it to bind, which checks the six children in order. If one
 * is absent, bind throws a NullPointerException naming it; otherwise it calls the private
 * constructor, so every field of a returned instance is set.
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

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentLiveTutorialPage03Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView haloAnimation;

  @NonNull
  public final ImageView imageView;

  /**
   * Comes between imageView and the text views in field order, lookup order and constructor
   * parameter order. The constructor arguments are positional, so adding a view means updating all
   * three places.
   */
  @NonNull
  public final ImageView liveTutorialStartLiveButton;

  @NonNull
  public final TextView liveTutorialSubtitleTv;

  @NonNull
  public final TextView liveTutorialTitleTv;

  @NonNull
  public final ImageView mainImage;

  private AucFragmentLiveTutorialPage03Binding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView haloAnimation, @NonNull ImageView imageView,
      @NonNull ImageView liveTutorialStartLiveButton,
      @NonNull TextView liveTutorialSubtitleTv, @NonNull TextView liveTutorialTitleTv,
      @NonNull ImageView mainImage) {
    // rootView backs getRoot; the other fields are exposed directly as public finals.
    this.rootView = rootView;
    this.haloAnimation = haloAnimation;
    this.imageView = imageView;
    this.liveTutorialStartLiveButton = liveTutorialStartLiveButton;
    this.liveTutorialSubtitleTv = liveTutorialSubtitleTv;
    this.liveTutorialTitleTv = liveTutorialTitleTv;
    this.mainImage = mainImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentLiveTutorialPage03Binding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root is returned detached and without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLiveTutorialPage03Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_live_tutorial_page_03, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLiveTutorialPage03Binding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.halo_animation;
      // A view under halo_animation of another type fails the cast to LottieAnimationView with
      // ClassCastException instead of taking the null branch.
      LottieAnimationView haloAnimation = ViewBindings.findChildViewById(rootView, id);
      if (haloAnimation == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.live_tutorial_start_live_button;
      ImageView liveTutorialStartLiveButton = ViewBindings.findChildViewById(rootView, id);
      if (liveTutorialStartLiveButton == null) {
        break missingId;
      }

      id = R.id.live_tutorial_subtitle_tv;
      TextView liveTutorialSubtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (liveTutorialSubtitleTv == null) {
        break missingId;
      }

      id = R.id.live_tutorial_title_tv;
      TextView liveTutorialTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (liveTutorialTitleTv == null) {
        break missingId;
      }

      id = R.id.main_image;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout last, so a root of another type throws
      // ClassCastException here, after every child has been found.
      return new AucFragmentLiveTutorialPage03Binding((ConstraintLayout) rootView, haloAnimation,
          imageView, liveTutorialStartLiveButton, liveTutorialSubtitleTv, liveTutorialTitleTv,
          mainImage);
    }
    // Builds the message from the resource name of the id left by the block. For example, if only
    // main_image is absent, the message names main_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
