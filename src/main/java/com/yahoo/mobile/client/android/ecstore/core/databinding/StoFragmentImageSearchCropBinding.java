/*
 * Gives typed access to the eight views of the sto_fragment_image_search_crop layout, including
 * the crop image view, the cancel and done buttons and the tutorial layout. inflate builds the
 * tree and hands it to bind. bind checks each required ID under the root in order, then either
 * throws with the first missing ID's name or casts the root to RelativeLayout and fills the final
 * fields.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ImageSearchTutorialLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView;

public final class StoFragmentImageSearchCropBinding implements ViewBinding {
  /**
   * Private; callers reach the root through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final LinearLayout cropActionContainer;

  /**
   * cropImage and tutorialLayout use custom view classes, so the layout must declare exactly those
   * types for the assignment casts in bind to succeed.
   */
  @NonNull
  public final ECSuperCropImageView cropImage;

  @NonNull
  public final LinearLayout cropImageReminder;

  @NonNull
  public final TextView cropInfo;

  /**
   * Bound with android.R.id.progress; the field holds the ViewStub itself, not what the stub
   * inflates.
   */
  @NonNull
  public final ViewStub progress;

  @NonNull
  public final ImageSearchTutorialLayout tutorialLayout;

  private StoFragmentImageSearchCropBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnDone,
      @NonNull LinearLayout cropActionContainer, @NonNull ECSuperCropImageView cropImage,
      @NonNull LinearLayout cropImageReminder, @NonNull TextView cropInfo,
      @NonNull ViewStub progress, @NonNull ImageSearchTutorialLayout tutorialLayout) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.cropActionContainer = cropActionContainer;
    this.cropImage = cropImage;
    this.cropImageReminder = cropImageReminder;
    this.cropInfo = cropInfo;
    this.progress = progress;
    this.tutorialLayout = tutorialLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentImageSearchCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params. When attachToParent is true the root is added here,
   * and the returned binding wraps the new root, not parent.
   */
  @NonNull
  public static StoFragmentImageSearchCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_image_search_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentImageSearchCropBinding bind(@NonNull View rootView) {
    // id records the ID being looked up, so the throw below can name the first absent view;
    // btn_cancel is checked first and tutorial_layout last.
    int id;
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

      id = R.id.crop_info;
      TextView cropInfo = ViewBindings.findChildViewById(rootView, id);
      if (cropInfo == null) {
        break missingId;
      }

      id = android.R.id.progress;
      ViewStub progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tutorial_layout;
      ImageSearchTutorialLayout tutorialLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialLayout == null) {
        break missingId;
      }

      // Reached only when all eight views are found. The RelativeLayout cast comes after the
      // lookups, so a root of the wrong type fails with ClassCastException.
      return new StoFragmentImageSearchCropBinding((RelativeLayout) rootView, btnCancel, btnDone,
          cropActionContainer, cropImage, cropImageReminder, cropInfo, progress, tutorialLayout);
    }
    // Converts the failing id to its resource name for the message; no partial binding is
    // returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
