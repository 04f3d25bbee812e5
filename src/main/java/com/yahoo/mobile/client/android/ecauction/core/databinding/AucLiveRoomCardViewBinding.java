/*
 * Holds typed references to the views of the live-room card layout, so callers can reach them
 * without doing their own lookups. inflate places the layout's contents straight into a required
 * parent and hands that parent to bind. bind then finds each child by id in a fixed order and
 * builds the binding only when every lookup succeeds. Because of this, the root this binding
 * reports is the parent passed in, not a view created by inflation. All fields are final and set
 * once in the private constructor, so an instance keeps referring to the same views.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Loader;

/**
 * A full binding for the {@link R.layout#auc_live_room_card_view}
 */
public final class AucLiveRoomCardViewBinding implements ViewBinding {

  @NonNull
  @Override
  public View getRoot() {
    // Returns whatever view bind received; when the binding comes from inflate, this is the
    // caller's parent.
    return rootView;
  }

  @NonNull
  private final View rootView;

  @NonNull
  public final LottieAnimationView avLike;

  /**
   * Group is a ConstraintLayout helper: setting its visibility applies to every view it
   * references, so each group can switch a set of views on or off together.
   */
  @NonNull
  public final Group groupLikeViews;

  @NonNull
  public final Group groupLiveViews;

  @NonNull
  public final Group groupReplayViews;

  /**
   * Guideline is an invisible ConstraintLayout anchor that other views are positioned against; it
   * draws nothing itself.
   */
  @NonNull
  public final Guideline guidelineTextDescWidthRatio;

  @NonNull
  public final ECSuperImageView ivCover;

  @NonNull
  public final ImageView ivOnAirIndicator;

  @NonNull
  public final ImageView likeIv;

  @NonNull
  public final Loader loader;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHost;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvReplay;

  @NonNull
  public final TextView tvReplayCount;

  @NonNull
  public final TextView tvViewCount;

  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Private, so instances only come from bind, which has already checked every argument against
   * null before calling this.
   */
  private AucLiveRoomCardViewBinding(@NonNull View rootView, @NonNull LottieAnimationView avLike,
      @NonNull Group groupLikeViews, @NonNull Group groupLiveViews,
      @NonNull Group groupReplayViews, @NonNull Guideline guidelineTextDescWidthRatio,
      @NonNull ECSuperImageView ivCover, @NonNull ImageView ivOnAirIndicator,
      @NonNull ImageView likeIv, @NonNull Loader loader, @NonNull TextView tvDescription,
      @NonNull TextView tvHost, @NonNull TextView tvLikeCount, @NonNull TextView tvReplay,
      @NonNull TextView tvReplayCount, @NonNull TextView tvViewCount,
      @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.avLike = avLike;
    this.groupLikeViews = groupLikeViews;
    this.groupLiveViews = groupLiveViews;
    this.groupReplayViews = groupReplayViews;
    this.guidelineTextDescWidthRatio = guidelineTextDescWidthRatio;
    this.ivCover = ivCover;
    this.ivOnAirIndicator = ivOnAirIndicator;
    this.likeIv = likeIv;
    this.loader = loader;
    this.tvDescription = tvDescription;
    this.tvHost = tvHost;
    this.tvLikeCount = tvLikeCount;
    this.tvReplay = tvReplay;
    this.tvReplayCount = tvReplayCount;
    this.tvViewCount = tvViewCount;
    this.videoContainer = videoContainer;
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveRoomCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter annotation does not stop a null at run time, so it is rejected here; without a
    // parent, the inflated views would have nowhere to attach and bind would have no root to
    // search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the inflated views to parent and
    // returns parent, so the result is not kept.
    inflater.inflate(R.layout.auc_live_room_card_view, parent);
    // Binds against parent because the inflated views now sit inside it.
    return bind(parent);
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveRoomCardViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and breaks out, id still
    // names the view that failed; for example, a missing tv_host leaves id equal to R.id.tv_host.
    missingId: {
      id = R.id.av_like;
      // findChildViewById searches below rootView for the id and returns null when nothing
      // matches, which is what drives the break.
      LottieAnimationView avLike = ViewBindings.findChildViewById(rootView, id);
      if (avLike == null) {
        break missingId;
      }

      id = R.id.group_like_views;
      Group groupLikeViews = ViewBindings.findChildViewById(rootView, id);
      if (groupLikeViews == null) {
        break missingId;
      }

      id = R.id.group_live_views;
      Group groupLiveViews = ViewBindings.findChildViewById(rootView, id);
      if (groupLiveViews == null) {
        break missingId;
      }

      id = R.id.group_replay_views;
      Group groupReplayViews = ViewBindings.findChildViewById(rootView, id);
      if (groupReplayViews == null) {
        break missingId;
      }

      id = R.id.guideline_text_desc_width_ratio;
      Guideline guidelineTextDescWidthRatio = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTextDescWidthRatio == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ECSuperImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_on_air_indicator;
      ImageView ivOnAirIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivOnAirIndicator == null) {
        break missingId;
      }

      id = R.id.like_iv;
      ImageView likeIv = ViewBindings.findChildViewById(rootView, id);
      if (likeIv == null) {
        break missingId;
      }

      id = R.id.loader;
      Loader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_host;
      TextView tvHost = ViewBindings.findChildViewById(rootView, id);
      if (tvHost == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_replay;
      TextView tvReplay = ViewBindings.findChildViewById(rootView, id);
      if (tvReplay == null) {
        break missingId;
      }

      id = R.id.tv_replay_count;
      TextView tvReplayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayCount == null) {
        break missingId;
      }

      id = R.id.tv_view_count;
      TextView tvViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCount == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new AucLiveRoomCardViewBinding(rootView, avLike, groupLikeViews, groupLiveViews,
          groupReplayViews, guidelineTextDescWidthRatio, ivCover, ivOnAirIndicator, likeIv, loader,
          tvDescription, tvHost, tvLikeCount, tvReplay, tvReplayCount, tvViewCount, videoContainer);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
