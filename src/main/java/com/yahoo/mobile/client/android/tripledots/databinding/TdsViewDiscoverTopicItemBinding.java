/*
 * Binds a topic item layout inflated into a group the caller supplies, and exposes a FrameLayout
 * image container, avatar and main ImageViews, and four TextViews for a coupon tag, channel name,
 * time and title. inflate adds the layout to the parent and binds that parent, so no new root is
 * created. bind performs seven id lookups in a fixed order and builds the object only when every
 * one finds a view, and no field changes after construction.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_discover_topic_item layout.
 */
public final class TdsViewDiscoverTopicItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The container and the two images are each looked up independently from the root, so this
   * binding does not check how they are nested.
   */
  @NonNull
  public final FrameLayout tdsImageContainer;

  @NonNull
  public final ImageView tdsIvAvatar;

  @NonNull
  public final ImageView tdsIvImage;

  @NonNull
  public final TextView tdsTvBizConnectCouponTag;

  @NonNull
  public final TextView tdsTvChannelName;

  @NonNull
  public final TextView tdsTvTime;

  @NonNull
  public final TextView tdsTvTitle;

  private TdsViewDiscoverTopicItemBinding(@NonNull View rootView, @NonNull FrameLayout tdsImageContainer, @NonNull ImageView tdsIvAvatar, @NonNull ImageView tdsIvImage, @NonNull TextView tdsTvBizConnectCouponTag, @NonNull TextView tdsTvChannelName, @NonNull TextView tdsTvTime, @NonNull TextView tdsTvTitle) {
    this.rootView = rootView;
    this.tdsImageContainer = tdsImageContainer;
    this.tdsIvAvatar = tdsIvAvatar;
    this.tdsIvImage = tdsIvImage;
    this.tdsTvBizConnectCouponTag = tdsTvBizConnectCouponTag;
    this.tdsTvChannelName = tdsTvChannelName;
    this.tdsTvTime = tdsTvTime;
    this.tdsTvTitle = tdsTvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewDiscoverTopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Runtime guard so a null parent fails with the message "parent" rather than inside the
    // inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflates into parent; the result is discarded because bind finds each child again under
    // parent.
    inflater.inflate(R.layout.tds_view_discover_topic_item, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewDiscoverTopicItemBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in sequence. A failure at the fourth, tds_tv_biz_connect_coupon_tag,
    // leaves the three views already found unused, skips the channel name, time and title lookups,
    // and reports the coupon tag's id.
    missingId: {
      id = R.id.tds_image_container;
      FrameLayout tdsImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsImageContainer == null) {
        break missingId;
      }

      id = R.id.tds_iv_avatar;
      ImageView tdsIvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_image;
      ImageView tdsIvImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvImage == null) {
        break missingId;
      }

      id = R.id.tds_tv_biz_connect_coupon_tag;
      TextView tdsTvBizConnectCouponTag = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvBizConnectCouponTag == null) {
        break missingId;
      }

      id = R.id.tds_tv_channel_name;
      TextView tdsTvChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvChannelName == null) {
        break missingId;
      }

      id = R.id.tds_tv_time;
      TextView tdsTvTime = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvTime == null) {
        break missingId;
      }

      id = R.id.tds_tv_title;
      TextView tdsTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvTitle == null) {
        break missingId;
      }

      // Every local is non-null here, which matches the @NonNull annotations on the constructor
      // parameters and fields.
      return new TdsViewDiscoverTopicItemBinding(rootView, tdsImageContainer, tdsIvAvatar, tdsIvImage, tdsTvBizConnectCouponTag, tdsTvChannelName, tdsTvTime, tdsTvTitle);
    }
    // Builds the NullPointerException message from the resource name of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
