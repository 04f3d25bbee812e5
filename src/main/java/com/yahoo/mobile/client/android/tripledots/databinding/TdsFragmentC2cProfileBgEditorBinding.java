/*
 * Gives typed access to an inflated ConstraintLayout layout holding a CropImageView, four
 * ImageViews, two TextViews, a ConstraintLayout Group and a ViewStub. inflate always ends in bind,
 * which searches for the nine children in a fixed order and constructs the instance only once all
 * are found, so every public field of a built binding refers to a view in the same tree. A missing
 * child ends bind with a NullPointerException that names its id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.CropImageView;

/**
 * Binds the tds_fragment_c2c_profile_bg_editor layout.
 */
public final class TdsFragmentC2cProfileBgEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsBack;

  @NonNull
  public final CropImageView tdsCropImage;

  @NonNull
  public final TextView tdsDone;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to the views it
   * references, which are listed in the layout rather than here.
   */
  @NonNull
  public final Group tdsLoadingGroup;

  /**
   * Holds the ViewStub object; once inflated, the stub is removed from the hierarchy, so this
   * field never refers to the view it produces.
   */
  @NonNull
  public final ViewStub tdsLoadingViewStub;

  @NonNull
  public final ImageView tdsPreview;

  @NonNull
  public final ImageView tdsPreviewImage;

  @NonNull
  public final TextView tdsReselect;

  @NonNull
  public final ImageView tdsRotate;

  private TdsFragmentC2cProfileBgEditorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsBack, @NonNull CropImageView tdsCropImage, @NonNull TextView tdsDone, @NonNull Group tdsLoadingGroup, @NonNull ViewStub tdsLoadingViewStub, @NonNull ImageView tdsPreview, @NonNull ImageView tdsPreviewImage, @NonNull TextView tdsReselect, @NonNull ImageView tdsRotate) {
    this.rootView = rootView;
    this.tdsBack = tdsBack;
    this.tdsCropImage = tdsCropImage;
    this.tdsDone = tdsDone;
    this.tdsLoadingGroup = tdsLoadingGroup;
    this.tdsLoadingViewStub = tdsLoadingViewStub;
    this.tdsPreview = tdsPreview;
    this.tdsPreviewImage = tdsPreviewImage;
    this.tdsReselect = tdsReselect;
    this.tdsRotate = tdsRotate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cProfileBgEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cProfileBgEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps inflation from attaching; parent only supplies LayoutParams and addView
    // does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_profile_bg_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cProfileBgEditorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves the failing id behind: with only the Group
    // missing, back, crop image and done are found, the break occurs at the fourth check and the
    // message names tds_loading_group.
    missingId: {
      id = R.id.tds_back;
      ImageView tdsBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsBack == null) {
        break missingId;
      }

      id = R.id.tds_crop_image;
      CropImageView tdsCropImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsCropImage == null) {
        break missingId;
      }

      id = R.id.tds_done;
      TextView tdsDone = ViewBindings.findChildViewById(rootView, id);
      if (tdsDone == null) {
        break missingId;
      }

      id = R.id.tds_loading_group;
      Group tdsLoadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingGroup == null) {
        break missingId;
      }

      id = R.id.tds_loading_view_stub;
      ViewStub tdsLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_preview;
      ImageView tdsPreview = ViewBindings.findChildViewById(rootView, id);
      if (tdsPreview == null) {
        break missingId;
      }

      id = R.id.tds_preview_image;
      ImageView tdsPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsPreviewImage == null) {
        break missingId;
      }

      id = R.id.tds_reselect;
      TextView tdsReselect = ViewBindings.findChildViewById(rootView, id);
      if (tdsReselect == null) {
        break missingId;
      }

      id = R.id.tds_rotate;
      ImageView tdsRotate = ViewBindings.findChildViewById(rootView, id);
      if (tdsRotate == null) {
        break missingId;
      }

      // Four arguments are ImageViews, so swapping two would still compile but bind the wrong
      // views; the order must match the constructor's parameters, and rootView must be a
      // ConstraintLayout for the cast.
      return new TdsFragmentC2cProfileBgEditorBinding((ConstraintLayout) rootView, tdsBack, tdsCropImage, tdsDone, tdsLoadingGroup, tdsLoadingViewStub, tdsPreview, tdsPreviewImage, tdsReselect, tdsRotate);
    }
    // Reached only via a break; getResourceName gives the package:type/entry name of the stored
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
