/*
 * Wraps the review-detail image layout, whose root is itself the only bound view: an
 * ECSuperImageView. bind therefore checks and casts the root, with no child lookup.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoReviewDetailImageBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  @NonNull
  public final ECSuperImageView spotImageView;

  private StoReviewDetailImageBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView spotImageView) {
    this.rootView = rootView;
    this.spotImageView = spotImageView;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoReviewDetailImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoReviewDetailImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, and only when asked
    // for, in which case parent must not be null.
    View root = inflater.inflate(R.layout.sto_review_detail_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoReviewDetailImageBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so a null root is rejected here with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // spotImageView and the root are the same object. A root of any other type fails this cast
    // with ClassCastException.
    ECSuperImageView spotImageView = (ECSuperImageView) rootView;

    return new StoReviewDetailImageBinding((ECSuperImageView) rootView, spotImageView);
  }
}
