/*
 * Binds the image-search camera preview layout to nineteen typed public fields plus the private
 * root. The inflate overloads build the view tree from the layout resource and pass its root to
 * bind. bind fetches eighteen children by ID in a fixed order, casts each to its declared class
 * and, once all are present, hands them to the private constructor. The root ConstraintLayout is
 * stored twice, as rootView and as the preview container field, without an ID lookup. A missing
 * child ends the lookups with a NullPointerException naming its ID; a view of the wrong class
 * gives a ClassCastException instead.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.imagesearch.view.BoundingBoxOverlayView;
import com.yahoo.mobile.client.android.monocle.imagesearch.view.FocusFrameView;
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView;

public final class YmncFragmentImagesearchCameraPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ymncBackButton;

  /**
   * A ConstraintLayout Group: visibility set on it is applied to every view it references, so
   * those views can be shown or hidden together through this one field.
   */
  @NonNull
  public final Group ymncCameraControls;

  @NonNull
  public final BoundingBoxOverlayView ymncCameraOverlay;

  /**
   * Refers to the stub, not the layout it inflates; after inflate() the stub removes itself from
   * the hierarchy and this field keeps the detached stub.
   */
  @NonNull
  public final ViewStub ymncCameraPermissionReminderViewstub;

  /**
   * A TextureView draws through its SurfaceTexture, which exists only between its listener's
   * available and destroyed callbacks.
   */
  @NonNull
  public final TextureView ymncCameraPreviewTexture;

  @NonNull
  public final ImageButton ymncCaptureButton;

  /**
   * Plain View fields like this one are not cast in bind, so any view class carrying the ID
   * satisfies the lookup.
   */
  @NonNull
  public final View ymncControlsMask;

  @NonNull
  public final MaterialButton ymncCropButton;

  @NonNull
  public final FocusFrameView ymncFocusFrameView;

  @NonNull
  public final ImageButton ymncHelpButton;

  /**
   * Same object as rootView; bind assigns it from the root without a lookup.
   */
  @NonNull
  public final ConstraintLayout ymncImagesearchCameraPreviewContainer;

  @NonNull
  public final FrameLayout ymncPhotoPicker;

  @NonNull
  public final MNCUriImageView ymncPhotoPickerThumbnail;

  @NonNull
  public final FrameLayout ymncProcessingIndicator;

  @NonNull
  public final TextView ymncRelatimeDetectionIndicator;

  @NonNull
  public final Button ymncRetryButton;

  @NonNull
  public final ImageView ymncStillImageView;

  @NonNull
  public final ImageButton ymncSwitchCameraButton;

  @NonNull
  public final View ymncTopPanelBgMask;

  /**
   * Argument order must match the call in bind exactly. Several parameters share a type (four
   * ImageButtons, two FrameLayouts, two plain Views, two ConstraintLayouts), so swapping two of
   * them would still compile but bind the wrong view.
   */
  private YmncFragmentImagesearchCameraPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ymncBackButton, @NonNull Group ymncCameraControls,
      @NonNull BoundingBoxOverlayView ymncCameraOverlay,
      @NonNull ViewStub ymncCameraPermissionReminderViewstub,
      @NonNull TextureView ymncCameraPreviewTexture, @NonNull ImageButton ymncCaptureButton,
      @NonNull View ymncControlsMask, @NonNull MaterialButton ymncCropButton,
      @NonNull FocusFrameView ymncFocusFrameView, @NonNull ImageButton ymncHelpButton,
      @NonNull ConstraintLayout ymncImagesearchCameraPreviewContainer,
      @NonNull FrameLayout ymncPhotoPicker, @NonNull MNCUriImageView ymncPhotoPickerThumbnail,
      @NonNull FrameLayout ymncProcessingIndicator,
      @NonNull TextView ymncRelatimeDetectionIndicator, @NonNull Button ymncRetryButton,
      @NonNull ImageView ymncStillImageView, @NonNull ImageButton ymncSwitchCameraButton,
      @NonNull View ymncTopPanelBgMask) {
    this.rootView = rootView;
    this.ymncBackButton = ymncBackButton;
    this.ymncCameraControls = ymncCameraControls;
    this.ymncCameraOverlay = ymncCameraOverlay;
    this.ymncCameraPermissionReminderViewstub = ymncCameraPermissionReminderViewstub;
    this.ymncCameraPreviewTexture = ymncCameraPreviewTexture;
    this.ymncCaptureButton = ymncCaptureButton;
    this.ymncControlsMask = ymncControlsMask;
    this.ymncCropButton = ymncCropButton;
    this.ymncFocusFrameView = ymncFocusFrameView;
    this.ymncHelpButton = ymncHelpButton;
    this.ymncImagesearchCameraPreviewContainer = ymncImagesearchCameraPreviewContainer;
    this.ymncPhotoPicker = ymncPhotoPicker;
    this.ymncPhotoPickerThumbnail = ymncPhotoPickerThumbnail;
    this.ymncProcessingIndicator = ymncProcessingIndicator;
    this.ymncRelatimeDetectionIndicator = ymncRelatimeDetectionIndicator;
    this.ymncRetryButton = ymncRetryButton;
    this.ymncStillImageView = ymncStillImageView;
    this.ymncSwitchCameraButton = ymncSwitchCameraButton;
    this.ymncTopPanelBgMask = ymncTopPanelBgMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentImagesearchCameraPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params on the XML root are dropped and the caller must
    // attach getRoot later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentImagesearchCameraPreviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only to generate layout params; attaching is done below by addView,
    // which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.ymnc_fragment_imagesearch_camera_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the same root whether or not it was attached, so attaching cannot change which
    // views are found.
    return bind(root);
  }

  @NonNull
  public static YmncFragmentImagesearchCameraPreviewBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so the failure path knows which one came back null.
    int id;
    // Any null lookup breaks to the code after this block; the block's only normal exit is the
    // return, so reaching the code after it always means a view is missing.
    missingId: {
      id = R.id.ymnc_back_button;
      ImageButton ymncBackButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ymncBackButton == null) {
        break missingId;
      }

      id = R.id.ymnc_camera_controls;
      Group ymncCameraControls = (Group) ViewBindings.findChildViewById(rootView, id);
      if (ymncCameraControls == null) {
        break missingId;
      }

      id = R.id.ymnc_camera_overlay;
      BoundingBoxOverlayView ymncCameraOverlay = (BoundingBoxOverlayView) ViewBindings.findChildViewById(rootView, id);
      if (ymncCameraOverlay == null) {
        break missingId;
      }

      id = R.id.ymnc_camera_permission_reminder_viewstub;
      // The stub must still be in the hierarchy when bind runs; if it has already been inflated,
      // this lookup no longer yields a ViewStub, and bind fails here either on the null check or
      // on the cast.
      ViewStub ymncCameraPermissionReminderViewstub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (ymncCameraPermissionReminderViewstub == null) {
        break missingId;
      }

      id = R.id.ymnc_camera_preview_texture;
      TextureView ymncCameraPreviewTexture = (TextureView) ViewBindings.findChildViewById(rootView, id);
      if (ymncCameraPreviewTexture == null) {
        break missingId;
      }

      id = R.id.ymnc_capture_button;
      ImageButton ymncCaptureButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ymncCaptureButton == null) {
        break missingId;
      }

      id = R.id.ymnc_controls_mask;
      View ymncControlsMask = ViewBindings.findChildViewById(rootView, id);
      if (ymncControlsMask == null) {
        break missingId;
      }

      id = R.id.ymnc_crop_button;
      MaterialButton ymncCropButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (ymncCropButton == null) {
        break missingId;
      }

      id = R.id.ymnc_focus_frame_view;
      FocusFrameView ymncFocusFrameView = (FocusFrameView) ViewBindings.findChildViewById(rootView, id);
      if (ymncFocusFrameView == null) {
        break missingId;
      }

      id = R.id.ymnc_help_button;
      ImageButton ymncHelpButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ymncHelpButton == null) {
        break missingId;
      }

      // Unlike the lookups, this step neither updates id nor checks for null; a root that is not a
      // ConstraintLayout throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout ymncImagesearchCameraPreviewContainer = (ConstraintLayout) rootView;

      id = R.id.ymnc_photo_picker;
      FrameLayout ymncPhotoPicker = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (ymncPhotoPicker == null) {
        break missingId;
      }

      id = R.id.ymnc_photo_picker_thumbnail;
      // The thumbnail is found from rootView like every other child, not from the photo picker, so
      // binding does not depend on whether it sits inside that FrameLayout.
      MNCUriImageView ymncPhotoPickerThumbnail = (MNCUriImageView) ViewBindings.findChildViewById(rootView, id);
      if (ymncPhotoPickerThumbnail == null) {
        break missingId;
      }

      id = R.id.ymnc_processing_indicator;
      FrameLayout ymncProcessingIndicator = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (ymncProcessingIndicator == null) {
        break missingId;
      }

      id = R.id.ymnc_relatime_detection_indicator;
      TextView ymncRelatimeDetectionIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ymncRelatimeDetectionIndicator == null) {
        break missingId;
      }

      id = R.id.ymnc_retry_button;
      Button ymncRetryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (ymncRetryButton == null) {
        break missingId;
      }

      id = R.id.ymnc_still_image_view;
      ImageView ymncStillImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ymncStillImageView == null) {
        break missingId;
      }

      id = R.id.ymnc_switch_camera_button;
      ImageButton ymncSwitchCameraButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ymncSwitchCameraButton == null) {
        break missingId;
      }

      id = R.id.ymnc_top_panel_bg_mask;
      View ymncTopPanelBgMask = ViewBindings.findChildViewById(rootView, id);
      if (ymncTopPanelBgMask == null) {
        break missingId;
      }

      // rootView already passed this same cast when the container field was assigned, so this cast
      // cannot fail here.
      return new YmncFragmentImagesearchCameraPreviewBinding((ConstraintLayout) rootView,
          ymncBackButton, ymncCameraControls, ymncCameraOverlay,
          ymncCameraPermissionReminderViewstub, ymncCameraPreviewTexture, ymncCaptureButton,
          ymncControlsMask, ymncCropButton, ymncFocusFrameView, ymncHelpButton,
          ymncImagesearchCameraPreviewContainer, ymncPhotoPicker, ymncPhotoPickerThumbnail,
          ymncProcessingIndicator, ymncRelatimeDetectionIndicator, ymncRetryButton,
          ymncStillImageView, ymncSwitchCameraButton, ymncTopPanelBgMask);
    }
    // For example, if only the retry button were absent, every earlier lookup has passed and id
    // holds R.id.ymnc_retry_button, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
