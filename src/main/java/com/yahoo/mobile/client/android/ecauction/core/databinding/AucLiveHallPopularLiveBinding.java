/*
 * Wraps the popular live card layout, whose CardView root holds three listing cards, a background
 * image, live and replay tags and counts, and a like area. inflate creates the view tree and hands
 * it to bind. bind resolves all 21 children by id in a fixed order and stops at the first that is
 * absent. A binding is therefore either complete, with every field non-null, or never created.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Holds direct references to the card's child views so callers can fill them without repeated
 * lookups.
 */
public final class AucLiveHallPopularLiveBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A LottieAnimationView plays a Lottie animation; its animation can be set or started through
   * this reference.
   */
  @NonNull
  public final LottieAnimationView avLike;

  /**
   * The three listing cards, and their images ivListing0 to ivListing2, are separate fields rather
   * than an array, so code that walks them must name each one.
   */
  @NonNull
  public final CardView cardViewListing0;

  @NonNull
  public final CardView cardViewListing1;

  @NonNull
  public final CardView cardViewListing2;

  /**
   * Changing a ConstraintLayout Group's visibility changes the visibility of every view it
   * references. The same holds for liveGroup and replayGroup.
   */
  @NonNull
  public final Group groupLikeViews;

  /**
   * A Guideline draws nothing; it is an anchor, and changing its layout params moves the views
   * constrained to it.
   */
  @NonNull
  public final Guideline guidelineListings;

  @NonNull
  public final UriImageView ivListing0;

  @NonNull
  public final UriImageView ivListing1;

  @NonNull
  public final UriImageView ivListing2;

  @NonNull
  public final ImageView ivLiveTag;

  @NonNull
  public final UriImageView ivPopularLiveBackground;

  @NonNull
  public final ImageView likeIv;

  @NonNull
  public final Group liveGroup;

  @NonNull
  public final Group replayGroup;

  @NonNull
  public final TextView tvHostName;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvLiveTitle;

  @NonNull
  public final TextView tvLiveViewCount;

  @NonNull
  public final TextView tvReplayCount;

  @NonNull
  public final TextView tvReplayTag;

  @NonNull
  public final LinearLayout vgLikeContainer;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private AucLiveHallPopularLiveBinding(@NonNull CardView rootView,
      @NonNull LottieAnimationView avLike, @NonNull CardView cardViewListing0,
      @NonNull CardView cardViewListing1, @NonNull CardView cardViewListing2,
      @NonNull Group groupLikeViews, @NonNull Guideline guidelineListings,
      @NonNull UriImageView ivListing0, @NonNull UriImageView ivListing1,
      @NonNull UriImageView ivListing2, @NonNull ImageView ivLiveTag,
      @NonNull UriImageView ivPopularLiveBackground, @NonNull ImageView likeIv,
      @NonNull Group liveGroup, @NonNull Group replayGroup, @NonNull TextView tvHostName,
      @NonNull TextView tvLikeCount, @NonNull TextView tvLiveTitle, @NonNull TextView tvLiveViewCount,
      @NonNull TextView tvReplayCount, @NonNull TextView tvReplayTag,
      @NonNull LinearLayout vgLikeContainer) {
    this.rootView = rootView;
    this.avLike = avLike;
    this.cardViewListing0 = cardViewListing0;
    this.cardViewListing1 = cardViewListing1;
    this.cardViewListing2 = cardViewListing2;
    this.groupLikeViews = groupLikeViews;
    this.guidelineListings = guidelineListings;
    this.ivListing0 = ivListing0;
    this.ivListing1 = ivListing1;
    this.ivListing2 = ivListing2;
    this.ivLiveTag = ivLiveTag;
    this.ivPopularLiveBackground = ivPopularLiveBackground;
    this.likeIv = likeIv;
    this.liveGroup = liveGroup;
    this.replayGroup = replayGroup;
    this.tvHostName = tvHostName;
    this.tvLikeCount = tvLikeCount;
    this.tvLiveTitle = tvLiveTitle;
    this.tvLiveViewCount = tvLiveViewCount;
    this.tvReplayCount = tvReplayCount;
    this.tvReplayTag = tvReplayTag;
    this.vgLikeContainer = vgLikeContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveHallPopularLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveHallPopularLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is attached below when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_live_hall_popular_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveHallPopularLiveBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in declaration order, and each one overwrites id before searching. If
    // av_like and card_view_listing0 are found but card_view_listing1 is not, the break leaves id
    // at card_view_listing1. The remaining 19 lookups are skipped, so only that first missing view
    // is reported.
    missingId: {
      id = R.id.av_like;
      LottieAnimationView avLike = (LottieAnimationView) rootView.findViewById(id);
      if (avLike == null) {
        break missingId;
      }

      id = R.id.card_view_listing0;
      CardView cardViewListing0 = (CardView) rootView.findViewById(id);
      if (cardViewListing0 == null) {
        break missingId;
      }

      id = R.id.card_view_listing1;
      CardView cardViewListing1 = (CardView) rootView.findViewById(id);
      if (cardViewListing1 == null) {
        break missingId;
      }

      id = R.id.card_view_listing2;
      CardView cardViewListing2 = (CardView) rootView.findViewById(id);
      if (cardViewListing2 == null) {
        break missingId;
      }

      id = R.id.group_like_views;
      Group groupLikeViews = (Group) rootView.findViewById(id);
      if (groupLikeViews == null) {
        break missingId;
      }

      id = R.id.guideline_listings;
      Guideline guidelineListings = (Guideline) rootView.findViewById(id);
      if (guidelineListings == null) {
        break missingId;
      }

      id = R.id.iv_listing0;
      UriImageView ivListing0 = (UriImageView) rootView.findViewById(id);
      if (ivListing0 == null) {
        break missingId;
      }

      id = R.id.iv_listing1;
      UriImageView ivListing1 = (UriImageView) rootView.findViewById(id);
      if (ivListing1 == null) {
        break missingId;
      }

      id = R.id.iv_listing2;
      UriImageView ivListing2 = (UriImageView) rootView.findViewById(id);
      if (ivListing2 == null) {
        break missingId;
      }

      id = R.id.iv_live_tag;
      ImageView ivLiveTag = (ImageView) rootView.findViewById(id);
      if (ivLiveTag == null) {
        break missingId;
      }

      id = R.id.iv_popular_live_background;
      UriImageView ivPopularLiveBackground = (UriImageView) rootView.findViewById(id);
      if (ivPopularLiveBackground == null) {
        break missingId;
      }

      id = R.id.like_iv;
      ImageView likeIv = (ImageView) rootView.findViewById(id);
      if (likeIv == null) {
        break missingId;
      }

      id = R.id.live_group;
      Group liveGroup = (Group) rootView.findViewById(id);
      if (liveGroup == null) {
        break missingId;
      }

      id = R.id.replay_group;
      Group replayGroup = (Group) rootView.findViewById(id);
      if (replayGroup == null) {
        break missingId;
      }

      id = R.id.tv_host_name;
      TextView tvHostName = (TextView) rootView.findViewById(id);
      if (tvHostName == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = (TextView) rootView.findViewById(id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      TextView tvLiveTitle = (TextView) rootView.findViewById(id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_live_view_count;
      TextView tvLiveViewCount = (TextView) rootView.findViewById(id);
      if (tvLiveViewCount == null) {
        break missingId;
      }

      id = R.id.tv_replay_count;
      TextView tvReplayCount = (TextView) rootView.findViewById(id);
      if (tvReplayCount == null) {
        break missingId;
      }

      id = R.id.tv_replay_tag;
      TextView tvReplayTag = (TextView) rootView.findViewById(id);
      if (tvReplayTag == null) {
        break missingId;
      }

      id = R.id.vg_like_container;
      LinearLayout vgLikeContainer = (LinearLayout) rootView.findViewById(id);
      if (vgLikeContainer == null) {
        break missingId;
      }

      // The root is cast to CardView, so a root of another type fails with ClassCastException even
      // when all children are present.
      return new AucLiveHallPopularLiveBinding((CardView) rootView, avLike, cardViewListing0,
          cardViewListing1, cardViewListing2, groupLikeViews, guidelineListings, ivListing0,
          ivListing1, ivListing2, ivLiveTag, ivPopularLiveBackground, likeIv, liveGroup,
          replayGroup, tvHostName, tvLikeCount, tvLiveTitle, tvLiveViewCount, tvReplayCount,
          tvReplayTag, vgLikeContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the missing view by its layout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
