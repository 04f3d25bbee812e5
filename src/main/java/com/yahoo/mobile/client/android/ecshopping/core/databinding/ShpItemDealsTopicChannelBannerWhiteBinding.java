/*
 * Binds the shp_item_deals_topic_channel_banner_white layout, whose root is a ConstraintLayout, to
 * four typed fields: an action text, an image, a subtitle and a title. inflate builds the tree and
 * forwards it to bind. bind looks up each required child under the root and constructs the holder
 * only if all four are present; otherwise it throws with the missing ID. This layout has no
 * info-background view, so no such field exists here.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

public final class ShpItemDealsTopicChannelBannerWhiteBinding implements ViewBinding {
  /**
   * Holds the root as a ConstraintLayout; the cast in bind throws ClassCastException if the bound
   * view is not one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dsTopicChannelLightBannerAction;

  @NonNull
  public final URLImageView dsTopicChannelLightBannerImg;

  @NonNull
  public final TextView dsTopicChannelLightBannerSubtitle;

  @NonNull
  public final TextView dsTopicChannelLightBannerTitle;

  private ShpItemDealsTopicChannelBannerWhiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dsTopicChannelLightBannerAction,
      @NonNull URLImageView dsTopicChannelLightBannerImg,
      @NonNull TextView dsTopicChannelLightBannerSubtitle,
      @NonNull TextView dsTopicChannelLightBannerTitle) {
    this.rootView = rootView;
    this.dsTopicChannelLightBannerAction = dsTopicChannelLightBannerAction;
    this.dsTopicChannelLightBannerImg = dsTopicChannelLightBannerImg;
    this.dsTopicChannelLightBannerSubtitle = dsTopicChannelLightBannerSubtitle;
    this.dsTopicChannelLightBannerTitle = dsTopicChannelLightBannerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemDealsTopicChannelBannerWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result has no parent-derived layout params
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemDealsTopicChannelBannerWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done separately below, so a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.shp_item_deals_topic_channel_banner_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemDealsTopicChannelBannerWhiteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this label bypasses the return, so reaching the code after the block means
    // one lookup returned null. id keeps the value set just before that lookup.
    missingId: {
      // The first absent view in this sequence (action, img, subtitle, title) is the one reported.
      id = R.id.ds_topic_channel_light_banner_action;
      TextView dsTopicChannelLightBannerAction = ViewBindings.findChildViewById(rootView, id);
      if (dsTopicChannelLightBannerAction == null) {
        break missingId;
      }

      id = R.id.ds_topic_channel_light_banner_img;
      URLImageView dsTopicChannelLightBannerImg = ViewBindings.findChildViewById(rootView, id);
      if (dsTopicChannelLightBannerImg == null) {
        break missingId;
      }

      id = R.id.ds_topic_channel_light_banner_subtitle;
      TextView dsTopicChannelLightBannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dsTopicChannelLightBannerSubtitle == null) {
        break missingId;
      }

      id = R.id.ds_topic_channel_light_banner_title;
      TextView dsTopicChannelLightBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (dsTopicChannelLightBannerTitle == null) {
        break missingId;
      }

      return new ShpItemDealsTopicChannelBannerWhiteBinding((ConstraintLayout) rootView,
          dsTopicChannelLightBannerAction, dsTopicChannelLightBannerImg,
          dsTopicChannelLightBannerSubtitle, dsTopicChannelLightBannerTitle);
    }
    // The exception message carries the resource name of the failing ID, for example an entry of
    // ds_topic_channel_light_banner_title when the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
