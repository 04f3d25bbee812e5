/*
 * Binds the second tutorial page layout: a ConstraintLayout with two ImageViews and title and
 * subtitle TextViews. bind looks up the four children in order. It either passes them with the
 * cast root to the private constructor or throws a NullPointerException naming the first missing
 * id. Both inflate methods end in bind.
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

/**
 * Has no animation views; this layout binds only images and text.
 */
public final class AucFragmentLiveTutorialPage02Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView liveTutorialSubtitleTv;

  @NonNull
  public final TextView liveTutorialTitleTv;

  @NonNull
  public final ImageView mainImage;

  private AucFragmentLiveTutorialPage02Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView liveTutorialSubtitleTv,
      @NonNull TextView liveTutorialTitleTv, @NonNull ImageView mainImage) {
    // Assignments only, since all null checking happens in bind before this constructor runs.
    this.rootView = rootView;
    this.imageView = imageView;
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
  public static AucFragmentLiveTutorialPage02Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so parent.addView is never reached from this
    // overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLiveTutorialPage02Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent supplies layout parameters only; attachment is the explicit
    // addView below.
    View root = inflater.inflate(R.layout.auc_fragment_live_tutorial_page_02, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLiveTutorialPage02Binding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // These four ids also appear in the page 01 binding. Each binding searches only its own
      // rootView, so sharing the ids causes no clash.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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

      return new AucFragmentLiveTutorialPage02Binding((ConstraintLayout) rootView, imageView,
          liveTutorialSubtitleTv, liveTutorialTitleTv, mainImage);
    }
    // The name comes from the id left by the block. getResourceName itself throws if that id is
    // unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
