/*
 * Collects the views of the tds_fragment_image_slideshow layout into one object with typed fields:
 * a save button, a dismiss image, a TouchImageView for the photo and two FrameLayout groups. The
 * inflate overloads read the layout and pass its root to bind. bind checks five child IDs in a
 * fixed order and constructs the binding only when every one resolves. The first unresolved ID
 * ends the search with a NullPointerException naming that resource.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.TouchImageView;

/**
 * Binds the tds_fragment_image_slideshow layout.
 */
public final class TdsFragmentImageSlideshowBinding implements ViewBinding {
  /**
   * Reachable only through getRoot. bind fills it by casting the incoming view to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnImageSlideshowSavePhotoBtn;

  @NonNull
  public final ImageView tdsIvImageSlideshowDismissBtn;

  /**
   * Typed to TouchImageView, so the view with this ID must be that class or a subclass; otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TouchImageView tdsIvImageSlideshowPhoto;

  /**
   * This field and the next are both FrameLayouts resolved by distinct IDs. Swapping those IDs in
   * the layout would swap the fields without any error.
   */
  @NonNull
  public final FrameLayout tdsVgImageSlideshowBackground;

  @NonNull
  public final FrameLayout tdsVgImageSlideshowGesture;

  private TdsFragmentImageSlideshowBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton tdsBtnImageSlideshowSavePhotoBtn, @NonNull ImageView tdsIvImageSlideshowDismissBtn, @NonNull TouchImageView tdsIvImageSlideshowPhoto, @NonNull FrameLayout tdsVgImageSlideshowBackground, @NonNull FrameLayout tdsVgImageSlideshowGesture) {
    this.rootView = rootView;
    this.tdsBtnImageSlideshowSavePhotoBtn = tdsBtnImageSlideshowSavePhotoBtn;
    this.tdsIvImageSlideshowDismissBtn = tdsIvImageSlideshowDismissBtn;
    this.tdsIvImageSlideshowPhoto = tdsIvImageSlideshowPhoto;
    this.tdsVgImageSlideshowBackground = tdsVgImageSlideshowBackground;
    this.tdsVgImageSlideshowGesture = tdsVgImageSlideshowGesture;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentImageSlideshowBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentImageSlideshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself. Attaching it afterwards
    // keeps that root as the value handed to bind.
    View root = inflater.inflate(R.layout.tds_fragment_image_slideshow, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentImageSlideshowBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the error path can name it.
    int id;
    missingId: {
      id = R.id.tds_btn_image_slideshow_save_photo_btn;
      MaterialButton tdsBtnImageSlideshowSavePhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnImageSlideshowSavePhotoBtn == null) {
        break missingId;
      }

      id = R.id.tds_iv_image_slideshow_dismiss_btn;
      ImageView tdsIvImageSlideshowDismissBtn = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvImageSlideshowDismissBtn == null) {
        break missingId;
      }

      id = R.id.tds_iv_image_slideshow_photo;
      TouchImageView tdsIvImageSlideshowPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvImageSlideshowPhoto == null) {
        break missingId;
      }

      id = R.id.tds_vg_image_slideshow_background;
      FrameLayout tdsVgImageSlideshowBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgImageSlideshowBackground == null) {
        break missingId;
      }

      id = R.id.tds_vg_image_slideshow_gesture;
      FrameLayout tdsVgImageSlideshowGesture = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgImageSlideshowGesture == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The cast requires the root to be a
      // FrameLayout.
      return new TdsFragmentImageSlideshowBinding((FrameLayout) rootView, tdsBtnImageSlideshowSavePhotoBtn, tdsIvImageSlideshowDismissBtn, tdsIvImageSlideshowPhoto, tdsVgImageSlideshowBackground, tdsVgImageSlideshowGesture);
    }
    // Example: if the dismiss image is absent, the search stops at the second lookup with id set
    // to R.id.tds_iv_image_slideshow_dismiss_btn. The photo and group lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
