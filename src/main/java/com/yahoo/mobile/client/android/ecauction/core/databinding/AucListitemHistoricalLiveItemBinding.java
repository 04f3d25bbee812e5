/*
 * Inflates or wraps the historical live event list item layout and exposes its views as typed
 * final fields. Both inflate overloads end in bind, which looks up each child view by id and
 * builds an instance only when every lookup succeeds. The CardView root is also the
 * historyLiveEventItem field, so that field and getRoot return the same object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemHistoricalLiveItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CardView historyLiveEventItem;

  @NonNull
  public final ImageView ivLiveIcon;

  @NonNull
  public final ECSuperImageView ivLiveImage;

  @NonNull
  public final ImageView ivVideoIndicator;

  @NonNull
  public final TextView tvLiveEventDatetime;

  @NonNull
  public final TextView tvLiveEventLikeCounts;

  @NonNull
  public final TextView tvLiveEventTitle;

  @NonNull
  public final TextView tvLiveEventViewCounts;

  private AucListitemHistoricalLiveItemBinding(@NonNull CardView rootView,
      @NonNull Guideline guideline, @NonNull CardView historyLiveEventItem,
      @NonNull ImageView ivLiveIcon, @NonNull ECSuperImageView ivLiveImage,
      @NonNull ImageView ivVideoIndicator, @NonNull TextView tvLiveEventDatetime,
      @NonNull TextView tvLiveEventLikeCounts, @NonNull TextView tvLiveEventTitle,
      @NonNull TextView tvLiveEventViewCounts) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.historyLiveEventItem = historyLiveEventItem;
    this.ivLiveIcon = ivLiveIcon;
    this.ivLiveImage = ivLiveImage;
    this.ivVideoIndicator = ivVideoIndicator;
    this.tvLiveEventDatetime = tvLiveEventDatetime;
    this.tvLiveEventLikeCounts = tvLiveEventLikeCounts;
    this.tvLiveEventTitle = tvLiveEventTitle;
    this.tvLiveEventViewCounts = tvLiveEventViewCounts;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemHistoricalLiveItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout params declared on the XML root are not applied and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemHistoricalLiveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching. A given parent only supplies layout params, and
    // inflate then returns the item root rather than the parent, which is what bind needs.
    // Attaching happens separately below.
    View root = inflater.inflate(R.layout.auc_listitem_historical_live_item, parent, false);
    // attachToParent true requires a non-null parent; addView on a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemHistoricalLiveItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block is left at the first null lookup, and id still holds that view's id.
    // Lookups run in a fixed order, so only the first missing view is reported: if both
    // iv_live_icon and tv_live_event_title are absent, iv_live_icon is named.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // No lookup here: the item card is the root itself, cast to CardView, so a root of any other
      // type throws ClassCastException.
      CardView historyLiveEventItem = (CardView) rootView;

      id = R.id.iv_live_icon;
      ImageView ivLiveIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveIcon == null) {
        break missingId;
      }

      id = R.id.iv_live_image;
      ECSuperImageView ivLiveImage = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveImage == null) {
        break missingId;
      }

      id = R.id.iv_video_indicator;
      ImageView ivVideoIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoIndicator == null) {
        break missingId;
      }

      id = R.id.tv_live_event_datetime;
      TextView tvLiveEventDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEventDatetime == null) {
        break missingId;
      }

      id = R.id.tv_live_event_like_counts;
      TextView tvLiveEventLikeCounts = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEventLikeCounts == null) {
        break missingId;
      }

      id = R.id.tv_live_event_title;
      TextView tvLiveEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEventTitle == null) {
        break missingId;
      }

      id = R.id.tv_live_event_view_counts;
      TextView tvLiveEventViewCounts = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEventViewCounts == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the root is cast again, matching the
      // card field above.
      return new AucListitemHistoricalLiveItemBinding((CardView) rootView, guideline,
          historyLiveEventItem, ivLiveIcon, ivLiveImage, ivVideoIndicator, tvLiveEventDatetime,
          tvLiveEventLikeCounts, tvLiveEventTitle, tvLiveEventViewCounts);
    }
    // getResourceName turns the int id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
