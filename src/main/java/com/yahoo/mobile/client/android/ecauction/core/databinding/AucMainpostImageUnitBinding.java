/*
 * Binds a photo tile: a ConstraintLayout root holding a stamp, a delete icon, a photo, a rounded
 * progress bar and a resend touch area. inflate builds the layout from its resource and optionally
 * attaches it. bind then fetches the five children by id in a fixed order and hands them, with the
 * cast root, to the private constructor. Each lookup is checked before the next, so a tile missing
 * any of these views never yields a binding, and the error names the first missing id in that
 * order.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucCircleStamp;
import com.yahoo.mobile.client.android.ecauction.ui.RoundedProgressBar;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucMainpostImageUnitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AucCircleStamp circleStamp;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ECSuperImageView ivPhoto;

  @NonNull
  public final RoundedProgressBar progressBar;

  @NonNull
  public final FrameLayout resendTouchArea;

  private AucMainpostImageUnitBinding(@NonNull ConstraintLayout rootView,
      @NonNull AucCircleStamp circleStamp, @NonNull ImageView ivDelete,
      @NonNull ECSuperImageView ivPhoto, @NonNull RoundedProgressBar progressBar,
      @NonNull FrameLayout resendTouchArea) {
    this.rootView = rootView;
    this.circleStamp = circleStamp;
    this.ivDelete = ivDelete;
    this.ivPhoto = ivPhoto;
    this.progressBar = progressBar;
    this.resendTouchArea = resendTouchArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMainpostImageUnitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; layout params from the XML root are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMainpostImageUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_mainpost_image_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMainpostImageUnitBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, reported by name if that view is missing.
    int id;
    // For example, if circle_stamp and iv_delete exist but iv_photo and progressBar are both
    // absent, the break comes at iv_photo. Only that id is reported, and progressBar is never
    // searched.
    missingId: {
      id = R.id.circle_stamp;
      // The generic lookup result is cast to the declared type on assignment, so a child with this
      // id that is not an AucCircleStamp fails here with ClassCastException, not with the
      // missing-view error.
      AucCircleStamp circleStamp = ViewBindings.findChildViewById(rootView, id);
      if (circleStamp == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ECSuperImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The same cast rule applies to the custom RoundedProgressBar type: a view of another type
      // under this id fails on assignment.
      RoundedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resend_touch_area;
      FrameLayout resendTouchArea = ViewBindings.findChildViewById(rootView, id);
      if (resendTouchArea == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all five
      // children were found.
      return new AucMainpostImageUnitBinding((ConstraintLayout) rootView, circleStamp, ivDelete,
          ivPhoto, progressBar, resendTouchArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
