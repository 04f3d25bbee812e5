/*
 * Wraps an inflated card for one live-stream item and keeps typed references to its status stamp,
 * info group, image, number badge, type tag, and price, store and title labels. inflate builds the
 * layout and passes the root to bind. bind looks up all eight children beneath the card in a fixed
 * order and constructs the binding only when every one is found; otherwise it throws a
 * NullPointerException naming the first missing one.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucCircleStamp;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperBadgeView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucLivePostLiveStreamItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AucCircleStamp circleStampStatus;

  /**
   * A constraint-layout Group is a helper with an id, found like any other child here, but it is
   * not a drawn view.
   */
  @NonNull
  public final Group groupLiveStreamInfo;

  @NonNull
  public final ECSuperImageView ivImage;

  @NonNull
  public final ECSuperBadgeView numberBadge;

  @NonNull
  public final Tag tagType;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStoreName;

  @NonNull
  public final TextView tvTitle;

  private AucLivePostLiveStreamItemBinding(@NonNull CardView rootView,
      @NonNull AucCircleStamp circleStampStatus, @NonNull Group groupLiveStreamInfo,
      @NonNull ECSuperImageView ivImage, @NonNull ECSuperBadgeView numberBadge,
      @NonNull Tag tagType, @NonNull TextView tvPrice, @NonNull TextView tvStoreName,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.circleStampStatus = circleStampStatus;
    this.groupLiveStreamInfo = groupLiveStreamInfo;
    this.ivImage = ivImage;
    this.numberBadge = numberBadge;
    this.tagType = tagType;
    this.tvPrice = tvPrice;
    this.tvStoreName = tvStoreName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLivePostLiveStreamItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the card is inflated with no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLivePostLiveStreamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the card itself. Attachment happens
    // below only when requested, and needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_live_post_live_stream_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLivePostLiveStreamItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing child exits this block before the return, and id is left as that child's resource,
    // which the throw reports. For example, with tag_type absent, the first four lookups succeed
    // and the message names tag_type.
    missingId: {
      id = R.id.circle_stamp_status;
      AucCircleStamp circleStampStatus = ViewBindings.findChildViewById(rootView, id);
      if (circleStampStatus == null) {
        break missingId;
      }

      id = R.id.group_live_stream_info;
      Group groupLiveStreamInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupLiveStreamInfo == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ECSuperImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.number_badge;
      ECSuperBadgeView numberBadge = ViewBindings.findChildViewById(rootView, id);
      if (numberBadge == null) {
        break missingId;
      }

      id = R.id.tag_type;
      // The assignment casts the lookup result to Tag, so a different view class under this id
      // throws ClassCastException.
      Tag tagType = ViewBindings.findChildViewById(rootView, id);
      if (tagType == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_store_name;
      TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // tv_title is also used by other layouts, but each lookup is scoped to this card's own root,
      // so an id repeated across layouts does not clash.
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws.
      return new AucLivePostLiveStreamItemBinding((CardView) rootView, circleStampStatus,
          groupLiveStreamInfo, ivImage, numberBadge, tagType, tvPrice, tvStoreName, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
