/*
 * Binds the sto_fragment_rating_photo_crop layout's FrameLayout root to its cancel and done
 * buttons, two LinearLayouts, an ECSuperCropImageView and a progress ViewStub. inflate inflates
 * the layout, optionally adds it to a parent, and passes the root to bind. bind looks up each ID
 * in a fixed order and returns a binding only when all six are found. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView;

public final class StoFragmentRatingPhotoCropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final LinearLayout cropActionContainer;

  @NonNull
  public final ECSuperCropImageView cropImage;

  @NonNull
  public final LinearLayout cropImageReminder;

  /**
   * This is a ViewStub, so the field keeps referring to the stub itself. Any view the stub
   * inflates later is not reached through it.
   */
  @NonNull
  public final ViewStub progress;

  /**
   * This constructor is called only from bind, after all six views have been found non-null.
   */
  private StoFragmentRatingPhotoCropBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnDone,
      @NonNull LinearLayout cropActionContainer, @NonNull ECSuperCropImageView cropImage,
      @NonNull LinearLayout cropImageReminder, @NonNull ViewStub progress) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.cropActionContainer = cropActionContainer;
    this.cropImage = cropImage;
    this.cropImageReminder = cropImageReminder;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentRatingPhotoCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentRatingPhotoCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the root. The manual addView that follows
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_fragment_rating_photo_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentRatingPhotoCropBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The lookups run in the order of the fields, and the first null stops the search with id set
    // to that view's ID.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.crop_action_container;
      LinearLayout cropActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (cropActionContainer == null) {
        break missingId;
      }

      id = R.id.crop_image;
      ECSuperCropImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.crop_image_reminder;
      LinearLayout cropImageReminder = ViewBindings.findChildViewById(rootView, id);
      if (cropImageReminder == null) {
        break missingId;
      }

      // This lookup uses the platform ID android.R.id.progress rather than one of the app's own
      // IDs. The layout must therefore declare android:id/progress, and a failure reports that
      // framework name.
      id = android.R.id.progress;
      ViewStub progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, and it is checked only after every lookup
      // has succeeded.
      return new StoFragmentRatingPhotoCropBinding((FrameLayout) rootView, btnCancel, btnDone,
          cropActionContainer, cropImage, cropImageReminder, progress);
    }
    // This line is reached only by a break. The numeric id, app or framework, is turned into its
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
