/*
 * Resolves the nine required child views of the crop photo layout into final fields, plus the
 * ConstraintLayout root. inflate builds the tree and delegates to bind, and bind can also be
 * called alone on a root inflated elsewhere. Construction is private, so every instance comes out
 * of bind with all fields non-null. Any absent view aborts the whole binding with a
 * NullPointerException, and a view or root of the wrong class aborts it with a ClassCastException.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.imagesearch.view.CropImageView;

/**
 * Handles for ymnc_fragment_imagesearch_crop_photo.
 */
public final class YmncFragmentImagesearchCropPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class under this id passes the lookup and no cast can fail
   * for it.
   */
  @NonNull
  public final View ymncCategoryBackground;

  @NonNull
  public final ImageButton ymncCategoryCloseButton;

  @NonNull
  public final FlexboxLayout ymncCategoryFlexbox;

  @NonNull
  public final TextView ymncCategoryTip;

  @NonNull
  public final TextView ymncCategoryTitle;

  @NonNull
  public final MaterialButton ymncConfirmCrop;

  /**
   * Custom view class; the view inflated under ymnc_crop_image_view must be this class or a
   * subclass.
   */
  @NonNull
  public final CropImageView ymncCropImageView;

  @NonNull
  public final FrameLayout ymncNoDetectInfoContainer;

  @NonNull
  public final MaterialButton ymncRecapture;

  /**
   * Private: instances are created only by bind, after every lookup has succeeded.
   */
  private YmncFragmentImagesearchCropPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull View ymncCategoryBackground, @NonNull ImageButton ymncCategoryCloseButton, @NonNull FlexboxLayout ymncCategoryFlexbox, @NonNull TextView ymncCategoryTip, @NonNull TextView ymncCategoryTitle, @NonNull MaterialButton ymncConfirmCrop, @NonNull CropImageView ymncCropImageView, @NonNull FrameLayout ymncNoDetectInfoContainer, @NonNull MaterialButton ymncRecapture) {
    this.rootView = rootView;
    this.ymncCategoryBackground = ymncCategoryBackground;
    this.ymncCategoryCloseButton = ymncCategoryCloseButton;
    this.ymncCategoryFlexbox = ymncCategoryFlexbox;
    this.ymncCategoryTip = ymncCategoryTip;
    this.ymncCategoryTitle = ymncCategoryTitle;
    this.ymncConfirmCrop = ymncConfirmCrop;
    this.ymncCropImageView = ymncCropImageView;
    this.ymncNoDetectInfoContainer = ymncNoDetectInfoContainer;
    this.ymncRecapture = ymncRecapture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentImagesearchCropPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentImagesearchCropPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; with false the return value is the inflated root
    // itself, which bind expects, rather than parent.
    View root = inflater.inflate(R.layout.ymnc_fragment_imagesearch_crop_photo, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentImagesearchCropPhotoBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.ymnc_category_background;
      // ViewBindings.findChildViewById searches rootView's descendants, not rootView itself, and
      // returns null when nothing matches.
      View ymncCategoryBackground = ViewBindings.findChildViewById(rootView, id);
      if (ymncCategoryBackground == null) {
        break missingId;
      }

      id = R.id.ymnc_category_close_button;
      ImageButton ymncCategoryCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncCategoryCloseButton == null) {
        break missingId;
      }

      id = R.id.ymnc_category_flexbox;
      FlexboxLayout ymncCategoryFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (ymncCategoryFlexbox == null) {
        break missingId;
      }

      id = R.id.ymnc_category_tip;
      TextView ymncCategoryTip = ViewBindings.findChildViewById(rootView, id);
      if (ymncCategoryTip == null) {
        break missingId;
      }

      id = R.id.ymnc_category_title;
      TextView ymncCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (ymncCategoryTitle == null) {
        break missingId;
      }

      id = R.id.ymnc_confirm_crop;
      // Each lookup's result is cast to its declared type at assignment, so a TextView placed
      // under ymnc_confirm_crop throws ClassCastException rather than breaking out.
      MaterialButton ymncConfirmCrop = ViewBindings.findChildViewById(rootView, id);
      if (ymncConfirmCrop == null) {
        break missingId;
      }

      id = R.id.ymnc_crop_image_view;
      CropImageView ymncCropImageView = ViewBindings.findChildViewById(rootView, id);
      if (ymncCropImageView == null) {
        break missingId;
      }

      id = R.id.ymnc_no_detect_info_container;
      FrameLayout ymncNoDetectInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (ymncNoDetectInfoContainer == null) {
        break missingId;
      }

      id = R.id.ymnc_recapture;
      MaterialButton ymncRecapture = ViewBindings.findChildViewById(rootView, id);
      if (ymncRecapture == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed; the root is cast to ConstraintLayout here, so a
      // different root class fails even with every child present.
      return new YmncFragmentImagesearchCropPhotoBinding((ConstraintLayout) rootView, ymncCategoryBackground, ymncCategoryCloseButton, ymncCategoryFlexbox, ymncCategoryTip, ymncCategoryTitle, ymncConfirmCrop, ymncCropImageView, ymncNoDetectInfoContainer, ymncRecapture);
    }
    // Example: if ymnc_category_tip is absent, id still holds R.id.ymnc_category_tip and the
    // message ends with package:id/ymnc_category_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
