/*
 * Binds the views of one card-shaped list item layout. inflate creates the layout and hands its
 * root to bind. bind finds eleven child views by id and passes them, with the root, to the private
 * constructor. Callers then read the views through the public final fields and use getRoot to
 * place the card in a parent. bind throws when any lookup fails, so a binding only exists when
 * every child was found and no field is ever null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLandingPageHotLiveroomsItemBinding implements ViewBinding {
  /**
   * Private and typed as CardView; callers reach it only through getRoot, and bind casts the root
   * to this type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LottieAnimationView avLike;

  @NonNull
  public final ECSuperImageView ivCover;

  @NonNull
  public final ImageView ivOnAirIndicator;

  @NonNull
  public final ImageView likeIv;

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
  public final LinearLayout vgLikeContainer;

  /**
   * Private so that only bind can build an instance, and only after all eleven lookups have
   * succeeded.
   */
  private AucLandingPageHotLiveroomsItemBinding(@NonNull CardView rootView,
      @NonNull LottieAnimationView avLike, @NonNull ECSuperImageView ivCover,
      @NonNull ImageView ivOnAirIndicator, @NonNull ImageView likeIv,
      @NonNull TextView tvDescription, @NonNull TextView tvHost, @NonNull TextView tvLikeCount,
      @NonNull TextView tvReplay, @NonNull TextView tvReplayCount, @NonNull TextView tvViewCount,
      @NonNull LinearLayout vgLikeContainer) {
    this.rootView = rootView;
    this.avLike = avLike;
    this.ivCover = ivCover;
    this.ivOnAirIndicator = ivOnAirIndicator;
    this.likeIv = likeIv;
    this.tvDescription = tvDescription;
    this.tvHost = tvHost;
    this.tvLikeCount = tvLikeCount;
    this.tvReplay = tvReplay;
    this.tvReplayCount = tvReplayCount;
    this.tvViewCount = tvViewCount;
    this.vgLikeContainer = vgLikeContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the layout params written on the root in XML are not applied and the view
   * is left unattached.
   */
  @NonNull
  public static AucLandingPageHotLiveroomsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageHotLiveroomsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view afterwards when asked. The
    // parent is still passed so the root's layout params are built for that parent's type. When
    // attachToParent is true, parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.auc_landing_page_hot_liverooms_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageHotLiveroomsItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Each step stores the id before its lookup, so on a break id names exactly the view that was
    // missing, and the lookups stop at the first miss. For example, if iv_cover is absent, av_like
    // is found, the break leaves id as iv_cover, and the nine views after it are never searched.
    missingId: {
      id = R.id.av_like;
      LottieAnimationView avLike = ViewBindings.findChildViewById(rootView, id);
      if (avLike == null) {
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

      id = R.id.vg_like_container;
      LinearLayout vgLikeContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgLikeContainer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null. The cast throws ClassCastException
      // if the layout's root is not a CardView.
      return new AucLandingPageHotLiveroomsItemBinding((CardView) rootView, avLike, ivCover,
          ivOnAirIndicator, likeIv, tvDescription, tvHost, tvLikeCount, tvReplay, tvReplayCount,
          tvViewCount, vgLikeContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception text
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
