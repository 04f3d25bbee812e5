/*
 * Binds the sto_item_product_review_and_rating layout, whose LinearLayout root holds an
 * ItemPageReviewLayout, a ScoreBarChartView, a FrameLayout container and a title TextView. Both
 * inflate variants end in bind. bind resolves the four views in the order review layout, chart,
 * container, title, and throws a NullPointerException naming the first one not found. On success
 * the constructor stores them unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ItemPageReviewLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ScoreBarChartView;

public final class StoItemProductReviewAndRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemPageReviewLayout reviewLayout;

  @NonNull
  public final ScoreBarChartView scoreBarChartView;

  @NonNull
  public final FrameLayout scoreBarChartViewContainer;

  @NonNull
  public final TextView scoreBarTitle;

  private StoItemProductReviewAndRatingBinding(@NonNull LinearLayout rootView,
      @NonNull ItemPageReviewLayout reviewLayout, @NonNull ScoreBarChartView scoreBarChartView,
      @NonNull FrameLayout scoreBarChartViewContainer, @NonNull TextView scoreBarTitle) {
    this.rootView = rootView;
    this.reviewLayout = reviewLayout;
    this.scoreBarChartView = scoreBarChartView;
    this.scoreBarChartViewContainer = scoreBarChartViewContainer;
    this.scoreBarTitle = scoreBarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductReviewAndRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductReviewAndRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view as the layout root, which bind
    // later casts to LinearLayout.
    View root = inflater.inflate(R.layout.sto_item_product_review_and_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductReviewAndRatingBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. For example, if score_bar_chart_view_container is
    // absent, the review layout and chart are found, the title is never searched for, and the
    // message names the container ID.
    missingId: {
      id = R.id.review_layout;
      ItemPageReviewLayout reviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (reviewLayout == null) {
        break missingId;
      }

      id = R.id.score_bar_chart_view;
      ScoreBarChartView scoreBarChartView = ViewBindings.findChildViewById(rootView, id);
      if (scoreBarChartView == null) {
        break missingId;
      }

      id = R.id.score_bar_chart_view_container;
      FrameLayout scoreBarChartViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoreBarChartViewContainer == null) {
        break missingId;
      }

      id = R.id.score_bar_title;
      TextView scoreBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (scoreBarTitle == null) {
        break missingId;
      }

      // Only a full set of four found views reaches this line. The cast to LinearLayout throws
      // ClassCastException if rootView is of another class.
      return new StoItemProductReviewAndRatingBinding((LinearLayout) rootView, reviewLayout,
          scoreBarChartView, scoreBarChartViewContainer, scoreBarTitle);
    }
    // A failure surfaces as a NullPointerException carrying the resource name, never as a binding
    // with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
