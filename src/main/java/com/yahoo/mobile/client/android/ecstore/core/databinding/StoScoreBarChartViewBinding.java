/*
 * Binds the review-score summary layout: a LinearLayout root holding the average-score text, a
 * StoReviewStarsView, the reviewer-count text and five VoteBarView bars, one named for each point
 * value from one to five. inflate builds the tree from R.layout.sto_score_bar_chart_view and hands
 * it to bind. bind finds all eight children before it creates the holder, so a caller gets either
 * every view or an exception. The lookups run in alphabetical order of the ids, not in point
 * order.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;
import com.yahoo.mobile.client.android.ecstore.ui.VoteBarView;

public final class StoScoreBarChartViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avgPointsText;

  @NonNull
  public final VoteBarView fivePointsBarView;

  @NonNull
  public final VoteBarView fourPointsBarView;

  @NonNull
  public final VoteBarView onePointsBarView;

  @NonNull
  public final StoReviewStarsView reviewStarView;

  @NonNull
  public final TextView reviewerCountText;

  @NonNull
  public final VoteBarView threePointsBarView;

  @NonNull
  public final VoteBarView twoPointsBarView;

  /**
   * Private, so a holder exists only once bind has found all eight views. No argument is checked
   * here.
   */
  private StoScoreBarChartViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView avgPointsText, @NonNull VoteBarView fivePointsBarView,
      @NonNull VoteBarView fourPointsBarView, @NonNull VoteBarView onePointsBarView,
      @NonNull StoReviewStarsView reviewStarView, @NonNull TextView reviewerCountText,
      @NonNull VoteBarView threePointsBarView, @NonNull VoteBarView twoPointsBarView) {
    this.rootView = rootView;
    this.avgPointsText = avgPointsText;
    this.fivePointsBarView = fivePointsBarView;
    this.fourPointsBarView = fourPointsBarView;
    this.onePointsBarView = onePointsBarView;
    this.reviewStarView = reviewStarView;
    this.reviewerCountText = reviewerCountText;
    this.threePointsBarView = threePointsBarView;
    this.twoPointsBarView = twoPointsBarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoScoreBarChartViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes are not applied as layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoScoreBarChartViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params. The addView below attaches the root
    // when requested, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_score_bar_chart_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoScoreBarChartViewBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so that a missing one can be reported.
    int id;
    // The lookup order decides the error message. For example, if three_points_bar_view and
    // two_points_bar_view are both absent, id still holds three_points_bar_view when the break
    // happens, so that id is the one reported.
    missingId: {
      id = R.id.avg_points_text;
      TextView avgPointsText = ViewBindings.findChildViewById(rootView, id);
      if (avgPointsText == null) {
        break missingId;
      }

      id = R.id.five_points_bar_view;
      VoteBarView fivePointsBarView = ViewBindings.findChildViewById(rootView, id);
      if (fivePointsBarView == null) {
        break missingId;
      }

      id = R.id.four_points_bar_view;
      VoteBarView fourPointsBarView = ViewBindings.findChildViewById(rootView, id);
      if (fourPointsBarView == null) {
        break missingId;
      }

      id = R.id.one_points_bar_view;
      VoteBarView onePointsBarView = ViewBindings.findChildViewById(rootView, id);
      if (onePointsBarView == null) {
        break missingId;
      }

      id = R.id.review_star_view;
      StoReviewStarsView reviewStarView = ViewBindings.findChildViewById(rootView, id);
      if (reviewStarView == null) {
        break missingId;
      }

      id = R.id.reviewer_count_text;
      TextView reviewerCountText = ViewBindings.findChildViewById(rootView, id);
      if (reviewerCountText == null) {
        break missingId;
      }

      id = R.id.three_points_bar_view;
      VoteBarView threePointsBarView = ViewBindings.findChildViewById(rootView, id);
      if (threePointsBarView == null) {
        break missingId;
      }

      id = R.id.two_points_bar_view;
      VoteBarView twoPointsBarView = ViewBindings.findChildViewById(rootView, id);
      if (twoPointsBarView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new StoScoreBarChartViewBinding((LinearLayout) rootView, avgPointsText,
          fivePointsBarView, fourPointsBarView, onePointsBarView, reviewStarView, reviewerCountText,
          threePointsBarView, twoPointsBarView);
    }
    // Only a break reaches this line. The numeric id becomes a readable resource name in the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
