/*
 * Binds the prediction points layout, a LinearLayout root holding an image button, a nested
 * LinearLayout and three text views, to typed fields. Callers either inflate the layout, which
 * ends in bind, or pass an existing root to bind. bind searches for the five children one at a
 * time in field order, and the first one it cannot find aborts the search with an exception naming
 * its id. A returned binding therefore has every field non-null, and each field is fixed at
 * construction.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoPredictionPointsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnPointsTip;

  /**
   * This container is found by a child search, not by casting the root. It is a separate
   * LinearLayout from the one getRoot returns.
   */
  @NonNull
  public final LinearLayout predictionPointsContainer;

  @NonNull
  public final TextView predictionPointsMultiplier;

  @NonNull
  public final TextView predictionPointsSeparator;

  @NonNull
  public final TextView predictionPointsValue;

  private StoPredictionPointsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnPointsTip, @NonNull LinearLayout predictionPointsContainer,
      @NonNull TextView predictionPointsMultiplier, @NonNull TextView predictionPointsSeparator,
      @NonNull TextView predictionPointsValue) {
    this.rootView = rootView;
    this.btnPointsTip = btnPointsTip;
    this.predictionPointsContainer = predictionPointsContainer;
    this.predictionPointsMultiplier = predictionPointsMultiplier;
    this.predictionPointsSeparator = predictionPointsSeparator;
    this.predictionPointsValue = predictionPointsValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoPredictionPointsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater returns the layout root because attachToRoot is false. parent only lends layout
   * params, and it must be non-null if attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static StoPredictionPointsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_prediction_points_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoPredictionPointsLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The five lookups stop at the first gap. For example, if btn_points_tip and
    // prediction_points_container are found but prediction_points_multiplier is not, the block
    // breaks with id set to prediction_points_multiplier, and the separator and value are never
    // searched.
    missingId: {
      id = R.id.btn_points_tip;
      ImageButton btnPointsTip = ViewBindings.findChildViewById(rootView, id);
      if (btnPointsTip == null) {
        break missingId;
      }

      id = R.id.prediction_points_container;
      LinearLayout predictionPointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (predictionPointsContainer == null) {
        break missingId;
      }

      id = R.id.prediction_points_multiplier;
      TextView predictionPointsMultiplier = ViewBindings.findChildViewById(rootView, id);
      if (predictionPointsMultiplier == null) {
        break missingId;
      }

      id = R.id.prediction_points_separator;
      TextView predictionPointsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (predictionPointsSeparator == null) {
        break missingId;
      }

      id = R.id.prediction_points_value;
      TextView predictionPointsValue = ViewBindings.findChildViewById(rootView, id);
      if (predictionPointsValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new StoPredictionPointsLayoutBinding((LinearLayout) rootView, btnPointsTip,
          predictionPointsContainer, predictionPointsMultiplier, predictionPointsSeparator,
          predictionPointsValue);
    }
    // The message uses the resource name of whichever id was last assigned, which is the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
