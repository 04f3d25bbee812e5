/*
 * Wraps the shp_item_deals_topic_channel_banner_fill layout so callers reach its five child views
 * through typed fields instead of repeated lookups. Both inflate overloads build the view tree and
 * pass it to bind. bind finds each child by ID, stops at the first one that is absent, and
 * otherwise hands all of them, with the CardView root, to the private constructor. Every field is
 * final, so an instance keeps the views it was bound with.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

public final class ShpItemDealsTopicChannelBannerFillBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to CardView, so a root of any other type
   * fails with ClassCastException once all lookups succeed.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dsTopicChannelLightBannerAction;

  @NonNull
  public final URLImageView dsTopicChannelLightBannerImg;

  @NonNull
  public final View dsTopicChannelLightBannerInfoBackground;

  @NonNull
  public final TextView dsTopicChannelLightBannerSubtitle;

  @NonNull
  public final TextView dsTopicChannelLightBannerTitle;

  private ShpItemDealsTopicChannelBannerFillBinding(@NonNull CardView rootView,
      @NonNull TextView dsTopicChannelLightBannerAction,
      @NonNull URLImageView dsTopicChannelLightBannerImg,
      @NonNull View dsTopicChannelLightBannerInfoBackground,
      @NonNull TextView dsTopicChannelLightBannerSubtitle,
      @NonNull TextView dsTopicChannelLightBannerTitle) {
    this.rootView = rootView;
    this.dsTopicChannelLightBannerAction = dsTopicChannelLightBannerAction;
    this.dsTopicChannelLightBannerImg = dsTopicChannelLightBannerImg;
    this.dsTopicChannelLightBannerInfoBackground = dsTopicChannelLightBannerInfoBackground;
    this.dsTopicChannelLightBannerSubtitle = dsTopicChannelLightBannerSubtitle;
    this.dsTopicChannelLightBannerTitle = dsTopicChannelLightBannerTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemDealsTopicChannelBannerFillBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemDealsTopicChannelBannerFillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater derive layout params from
    // parent without adding the view. The add happens just below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.shp_item_deals_topic_channel_banner_fill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemDealsTopicChannelBannerFillBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block, which skips the constructor call and
    // lands on the error path. id then holds the ID of the lookup that failed, because each step
    // writes id before it searches.
    missingId: {
      // Lookups run in this order, so when several views are absent only the first one in this
      // order is named.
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

      id = R.id.ds_topic_channel_light_banner_info_background;
      View dsTopicChannelLightBannerInfoBackground = ViewBindings.findChildViewById(rootView, id);
      if (dsTopicChannelLightBannerInfoBackground == null) {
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

      return new ShpItemDealsTopicChannelBannerFillBinding((CardView) rootView,
          dsTopicChannelLightBannerAction, dsTopicChannelLightBannerImg,
          dsTopicChannelLightBannerInfoBackground, dsTopicChannelLightBannerSubtitle,
          dsTopicChannelLightBannerTitle);
    }
    // Converts the numeric ID to its package:type/entry resource name, so the message names the
    // view the layout lacks rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
