/*
 * Binds the shp_listitem_deals_topic_channel layout to six fields: an ECViewPager, two TextViews,
 * a plain View, a RecyclerView, and the root ConstraintLayout itself exposed a second time as
 * discoveryTopicChannel. Both inflate overloads end in bind. bind looks up five children by id and
 * wraps them with the root through the private constructor; the first missing id is reported in a
 * NullPointerException.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ECViewPager;

public final class ShpListitemDealsTopicChannelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ECViewPager channelBanner;

  @NonNull
  public final TextView channelWatchAll;

  /**
   * Holds the same object as rootView, so any change made through this field affects the root that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout discoveryTopicChannel;

  /**
   * Declared as a plain View, so a view of any type under the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private ShpListitemDealsTopicChannelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECViewPager channelBanner, @NonNull TextView channelWatchAll,
      @NonNull ConstraintLayout discoveryTopicChannel, @NonNull View divider,
      @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.channelBanner = channelBanner;
    this.channelWatchAll = channelWatchAll;
    this.discoveryTopicChannel = discoveryTopicChannel;
    this.divider = divider;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsTopicChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemDealsTopicChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_deals_topic_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemDealsTopicChannelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.channel_banner;
      ECViewPager channelBanner = ViewBindings.findChildViewById(rootView, id);
      if (channelBanner == null) {
        break missingId;
      }

      id = R.id.channel_watch_all;
      TextView channelWatchAll = ViewBindings.findChildViewById(rootView, id);
      if (channelWatchAll == null) {
        break missingId;
      }

      // Not looked up: the root is cast directly, so it can never be reported missing, and id
      // keeps R.id.channel_watch_all across this step. A root that is not a ConstraintLayout fails
      // here with ClassCastException, after the first two lookups.
      ConstraintLayout discoveryTopicChannel = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast a second time here for rootView; both casts yield the same reference that
      // discoveryTopicChannel already holds.
      return new ShpListitemDealsTopicChannelBinding((ConstraintLayout) rootView, channelBanner,
          channelWatchAll, discoveryTopicChannel, divider, recyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
