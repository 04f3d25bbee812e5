/*
 * Binds the sto_lottie_rating_point_layout layout: a FrameLayout root that holds one
 * LottieAnimationView. inflate builds the tree and calls bind. bind finds the animation view by id
 * beneath the root and throws with its resource name if it is absent. On success the binding
 * exposes the root through getRoot and the animation view through lottieRatingPointView.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoLottieRatingPointLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView lottieRatingPointView;

  private StoLottieRatingPointLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView lottieRatingPointView) {
    this.rootView = rootView;
    this.lottieRatingPointView = lottieRatingPointView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoLottieRatingPointLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A missing view breaks out of this labeled block, skipping the return and landing on the
    // throw below with id still set.
    missingId: {
      id = R.id.lottie_rating_point_view;
      // ViewBindings.findChildViewById searches beneath rootView, and the value it returns is
      // typed by the assignment target.
      LottieAnimationView lottieRatingPointView = ViewBindings.findChildViewById(rootView, id);
      if (lottieRatingPointView == null) {
        break missingId;
      }

      // The FrameLayout cast comes after the lookup, so a missing child is reported before any
      // ClassCastException for a wrong root type.
      return new StoLottieRatingPointLayoutBinding((FrameLayout) rootView, lottieRatingPointView);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoLottieRatingPointLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoLottieRatingPointLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the FrameLayout itself, which bind expects as its
    // root.
    View root = inflater.inflate(R.layout.sto_lottie_rating_point_layout, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent; the one-argument inflate passes false and never reaches
      // this.
      parent.addView(root);
    }
    return bind(root);
  }
}
