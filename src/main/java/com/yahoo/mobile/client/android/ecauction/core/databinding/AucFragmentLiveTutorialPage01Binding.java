/*
 * Binds the first tutorial page layout: a ConstraintLayout with two LottieAnimationView
 * animations, three ImageViews, and title and subtitle TextViews. Callers get it from inflate, or
 * from bind on an existing tree. bind finds each of the seven children, in the order the fields
 * are declared, before calling the private constructor. The first absent child ends the search and
 * is reported by resource name in a NullPointerException, so the public fields are never null on a
 * returned instance.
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

public final class AucFragmentLiveTutorialPage01Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of two Lottie animation views; both must be present for bind to succeed.
   */
  @NonNull
  public final LottieAnimationView haloAnimation;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView liveTutorialAddToListingButton;

  @NonNull
  public final TextView liveTutorialSubtitleTv;

  @NonNull
  public final TextView liveTutorialTitleTv;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final LottieAnimationView redDotAnimation;

  /**
   * Takes the root first, then the children in the same order that bind finds them.
   */
  private AucFragmentLiveTutorialPage01Binding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView haloAnimation, @NonNull ImageView imageView,
      @NonNull ImageView liveTutorialAddToListingButton,
      @NonNull TextView liveTutorialSubtitleTv, @NonNull TextView liveTutorialTitleTv,
      @NonNull ImageView mainImage, @NonNull LottieAnimationView redDotAnimation) {
    this.rootView = rootView;
    this.haloAnimation = haloAnimation;
    this.imageView = imageView;
    this.liveTutorialAddToListingButton = liveTutorialAddToListingButton;
    this.liveTutorialSubtitleTv = liveTutorialSubtitleTv;
    this.liveTutorialTitleTv = liveTutorialTitleTv;
    this.mainImage = mainImage;
    this.redDotAnimation = redDotAnimation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentLiveTutorialPage01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLiveTutorialPage01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached. Attaching, if requested, is done by the explicit addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_live_tutorial_page_01, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLiveTutorialPage01Binding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.halo_animation;
      // findChildViewById returns a generic type inferred from the variable. A view with this id
      // that is not a LottieAnimationView therefore fails with ClassCastException rather than
      // taking the null branch.
      LottieAnimationView haloAnimation = ViewBindings.findChildViewById(rootView, id);
      if (haloAnimation == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.live_tutorial_add_to_listing_button;
      ImageView liveTutorialAddToListingButton = ViewBindings.findChildViewById(rootView, id);
      if (liveTutorialAddToListingButton == null) {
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

      // Checked last, so a layout lacking only red_dot_animation still fails, after the six other
      // lookups have succeeded.
      id = R.id.red_dot_animation;
      LottieAnimationView redDotAnimation = ViewBindings.findChildViewById(rootView, id);
      if (redDotAnimation == null) {
        break missingId;
      }

      return new AucFragmentLiveTutorialPage01Binding((ConstraintLayout) rootView, haloAnimation,
          imageView, liveTutorialAddToListingButton, liveTutorialSubtitleTv, liveTutorialTitleTv,
          mainImage, redDotAnimation);
    }
    // For example, with halo_animation missing, the block exits on its first check, id still holds
    // that value, and the message names halo_animation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
