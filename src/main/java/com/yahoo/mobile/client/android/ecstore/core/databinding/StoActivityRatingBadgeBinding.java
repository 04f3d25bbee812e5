/*
 * Binds the sto_activity_rating_badge layout: a FrameLayout root holding a Lottie animation view,
 * a RatingBadgeView and a RatingPointBubbleView. inflate builds the tree and passes its root to
 * bind. bind looks up the three children by ID in order and aborts with a NullPointerException
 * naming the first absent ID. The root itself is exposed twice, through getRoot() and as
 * ratingBadgeActivity, which are the same object.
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
import com.yahoo.mobile.client.android.ecstore.ui.RatingBadgeView;
import com.yahoo.mobile.client.android.ecstore.ui.RatingPointBubbleView;

public final class StoActivityRatingBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView levelUpView;

  @NonNull
  public final RatingBadgeView ratingBadge;

  /**
   * Same instance as rootView, obtained by a cast rather than a lookup, so it can never be
   * reported missing.
   */
  @NonNull
  public final FrameLayout ratingBadgeActivity;

  @NonNull
  public final RatingPointBubbleView ratingBubble;

  private StoActivityRatingBadgeBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView levelUpView, @NonNull RatingBadgeView ratingBadge,
      @NonNull FrameLayout ratingBadgeActivity, @NonNull RatingPointBubbleView ratingBubble) {
    this.rootView = rootView;
    this.levelUpView = levelUpView;
    this.ratingBadge = ratingBadge;
    this.ratingBadgeActivity = ratingBadgeActivity;
    this.ratingBubble = ratingBubble;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityRatingBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityRatingBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root; attaching to parent
    // happens as a separate step.
    View root = inflater.inflate(R.layout.sto_activity_rating_badge, parent, false);
    // Requires a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityRatingBadgeBinding bind(@NonNull View rootView) {
    int id;
    // Every break lands after this block, where id still holds the ID that was just searched for.
    missingId: {
      id = R.id.level_up_view;
      LottieAnimationView levelUpView = ViewBindings.findChildViewById(rootView, id);
      if (levelUpView == null) {
        break missingId;
      }

      id = R.id.rating_badge;
      RatingBadgeView ratingBadge = ViewBindings.findChildViewById(rootView, id);
      if (ratingBadge == null) {
        break missingId;
      }

      // Taken between two lookups. A root that is not a FrameLayout throws ClassCastException
      // here, before rating_bubble is checked.
      FrameLayout ratingBadgeActivity = (FrameLayout) rootView;

      id = R.id.rating_bubble;
      // findChildViewById is generic, so a view of another class under this ID throws
      // ClassCastException at this assignment.
      RatingPointBubbleView ratingBubble = ViewBindings.findChildViewById(rootView, id);
      if (ratingBubble == null) {
        break missingId;
      }

      return new StoActivityRatingBadgeBinding((FrameLayout) rootView, levelUpView, ratingBadge,
          ratingBadgeActivity, ratingBubble);
    }
    // For example, if level_up_view and rating_badge exist but rating_bubble does not, id is
    // R.id.rating_bubble and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
