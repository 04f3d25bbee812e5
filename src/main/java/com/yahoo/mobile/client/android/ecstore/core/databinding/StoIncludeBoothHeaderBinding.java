/*
 * Binds the booth header layout's views to typed final fields so callers can reach them without
 * repeated lookups. Either inflate overload creates the layout and passes its root to bind. bind
 * looks up each required child by id in a fixed order, wraps the evaluation-info child in its own
 * nested binding, and builds the instance only when every child is found. Otherwise it throws with
 * the resource name of the first missing id. Instances only hold the view references and keep no
 * other state.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoFollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class StoIncludeBoothHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECSuperImageView avatar;

  @NonNull
  public final StoIncludeBoothEvaluationInfoBinding boothEvaluationInfo;

  @NonNull
  public final TextView fansCounts;

  @NonNull
  public final StoFollowCapsuleButton followButton;

  @NonNull
  public final TextView lastAccessTime;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView rating;

  @NonNull
  public final Tag superiorTag;

  /**
   * A constraint helper that positions other children; bind looks it up like any other child, so
   * the layout must contain it too.
   */
  @NonNull
  public final Barrier superiorTagBarrierBottom;

  @NonNull
  public final TextView title;

  private StoIncludeBoothHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView avatar, @NonNull StoIncludeBoothEvaluationInfoBinding boothEvaluationInfo,
      @NonNull TextView fansCounts, @NonNull StoFollowCapsuleButton followButton,
      @NonNull TextView lastAccessTime, @NonNull ImageButton moreButton, @NonNull TextView rating,
      @NonNull Tag superiorTag, @NonNull Barrier superiorTagBarrierBottom,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.boothEvaluationInfo = boothEvaluationInfo;
    this.fansCounts = fansCounts;
    this.followButton = followButton;
    this.lastAccessTime = lastAccessTime;
    this.moreButton = moreButton;
    this.rating = rating;
    this.superiorTag = superiorTag;
    this.superiorTagBarrierBottom = superiorTagBarrierBottom;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoIncludeBoothHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is inflated standalone and the caller must add
    // getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoIncludeBoothHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so the parent only supplies
    // layout params and the inflater returns the layout root rather than the parent; the addView
    // below then attaches it. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_include_booth_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoIncludeBoothHeaderBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it still holds the child that was not
    // found.
    int id;
    missingId: {
      id = R.id.avatar;
      ECSuperImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.booth_evaluation_info;
      View boothEvaluationInfo = ViewBindings.findChildViewById(rootView, id);
      if (boothEvaluationInfo == null) {
        break missingId;
      }
      // Only the nested binding is kept, not the raw view; it is built before the remaining
      // lookups run.
      StoIncludeBoothEvaluationInfoBinding binding_boothEvaluationInfo = StoIncludeBoothEvaluationInfoBinding.bind(boothEvaluationInfo);

      id = R.id.fans_counts;
      TextView fansCounts = ViewBindings.findChildViewById(rootView, id);
      if (fansCounts == null) {
        break missingId;
      }

      id = R.id.follow_button;
      StoFollowCapsuleButton followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.last_access_time;
      TextView lastAccessTime = ViewBindings.findChildViewById(rootView, id);
      if (lastAccessTime == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.rating;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.superior_tag;
      Tag superiorTag = ViewBindings.findChildViewById(rootView, id);
      if (superiorTag == null) {
        break missingId;
      }

      id = R.id.superior_tag_barrier_bottom;
      Barrier superiorTagBarrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (superiorTagBarrierBottom == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new StoIncludeBoothHeaderBinding((ConstraintLayout) rootView, avatar,
          binding_boothEvaluationInfo, fansCounts, followButton, lastAccessTime, moreButton, rating,
          superiorTag, superiorTagBarrierBottom, title);
    }
    // Example: if avatar and booth_evaluation_info are found but fans_counts is not, id holds the
    // fans_counts id here, and the message ends with its full resource name in
    // package:id/fans_counts form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
