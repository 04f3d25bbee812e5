/*
 * Binds the update layout to a ConstraintLayout root and ten required children held in final
 * fields. inflate inflates ymnc_fragment_imagesearch_update and passes the root to bind, and bind
 * may also be used on a root the caller inflated. bind checks each id in turn and builds the
 * object only when all are present, so a returned instance never holds a null field. Failures
 * surface as NullPointerException naming the missing resource, or as ClassCastException for a view
 * of the wrong class.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.monocle.R;

/**
 * Handles for ymnc_fragment_imagesearch_update.
 */
public final class YmncFragmentImagesearchUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton ymncActionButton;

  @NonNull
  public final ImageButton ymncBackButton;

  @NonNull
  public final TextView ymncDownloadPercentage;

  @NonNull
  public final ProgressBar ymncDownloadProgressBar;

  /**
   * A ConstraintLayout Group: setting its visibility also sets that of every view it references,
   * so those views are shown or hidden through this one field.
   */
  @NonNull
  public final Group ymncDownloadProgressGroup;

  @NonNull
  public final TextView ymncDownloadSize;

  @NonNull
  public final TextView ymncDownloadStatus;

  /**
   * A Lottie animation view; the view under ymnc_lottie_view must be this class or a subclass for
   * the lookup to succeed.
   */
  @NonNull
  public final LottieAnimationView ymncLottieView;

  @NonNull
  public final TextView ymncManualDetection;

  @NonNull
  public final TextView ymncWelcomeMessage;

  /**
   * Private, so bind is the only way to obtain an instance, and every argument has already been
   * checked for null.
   */
  private YmncFragmentImagesearchUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton ymncActionButton, @NonNull ImageButton ymncBackButton, @NonNull TextView ymncDownloadPercentage, @NonNull ProgressBar ymncDownloadProgressBar, @NonNull Group ymncDownloadProgressGroup, @NonNull TextView ymncDownloadSize, @NonNull TextView ymncDownloadStatus, @NonNull LottieAnimationView ymncLottieView, @NonNull TextView ymncManualDetection, @NonNull TextView ymncWelcomeMessage) {
    this.rootView = rootView;
    this.ymncActionButton = ymncActionButton;
    this.ymncBackButton = ymncBackButton;
    this.ymncDownloadPercentage = ymncDownloadPercentage;
    this.ymncDownloadProgressBar = ymncDownloadProgressBar;
    this.ymncDownloadProgressGroup = ymncDownloadProgressGroup;
    this.ymncDownloadSize = ymncDownloadSize;
    this.ymncDownloadStatus = ymncDownloadStatus;
    this.ymncLottieView = ymncLottieView;
    this.ymncManualDetection = ymncManualDetection;
    this.ymncWelcomeMessage = ymncWelcomeMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentImagesearchUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentImagesearchUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params while still returning the
    // layout root; the root, not parent, is what bind needs.
    View root = inflater.inflate(R.layout.ymnc_fragment_imagesearch_update, parent, false);
    // A null parent with attachToParent true throws NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentImagesearchUpdateBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.ymnc_action_button;
      // Descendants of rootView are searched in child order and the first match is returned; the
      // generic result is cast at assignment, so a wrong view class throws ClassCastException.
      MaterialButton ymncActionButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncActionButton == null) {
        break missingId;
      }

      id = R.id.ymnc_back_button;
      ImageButton ymncBackButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncBackButton == null) {
        break missingId;
      }

      id = R.id.ymnc_download_percentage;
      TextView ymncDownloadPercentage = ViewBindings.findChildViewById(rootView, id);
      if (ymncDownloadPercentage == null) {
        break missingId;
      }

      id = R.id.ymnc_download_progress_bar;
      ProgressBar ymncDownloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (ymncDownloadProgressBar == null) {
        break missingId;
      }

      id = R.id.ymnc_download_progress_group;
      // The Group is itself a view in the layout, so it must be present like any other child or
      // the binding fails.
      Group ymncDownloadProgressGroup = ViewBindings.findChildViewById(rootView, id);
      if (ymncDownloadProgressGroup == null) {
        break missingId;
      }

      id = R.id.ymnc_download_size;
      TextView ymncDownloadSize = ViewBindings.findChildViewById(rootView, id);
      if (ymncDownloadSize == null) {
        break missingId;
      }

      id = R.id.ymnc_download_status;
      TextView ymncDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (ymncDownloadStatus == null) {
        break missingId;
      }

      id = R.id.ymnc_lottie_view;
      LottieAnimationView ymncLottieView = ViewBindings.findChildViewById(rootView, id);
      if (ymncLottieView == null) {
        break missingId;
      }

      id = R.id.ymnc_manual_detection;
      TextView ymncManualDetection = ViewBindings.findChildViewById(rootView, id);
      if (ymncManualDetection == null) {
        break missingId;
      }

      id = R.id.ymnc_welcome_message;
      TextView ymncWelcomeMessage = ViewBindings.findChildViewById(rootView, id);
      if (ymncWelcomeMessage == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; a root other than a ConstraintLayout fails on
      // this cast.
      return new YmncFragmentImagesearchUpdateBinding((ConstraintLayout) rootView, ymncActionButton, ymncBackButton, ymncDownloadPercentage, ymncDownloadProgressBar, ymncDownloadProgressGroup, ymncDownloadSize, ymncDownloadStatus, ymncLottieView, ymncManualDetection, ymncWelcomeMessage);
    }
    // Example: if ymnc_download_size is missing, the five earlier lookups succeed, id is left at
    // R.id.ymnc_download_size, and the message ends with package:id/ymnc_download_size.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
