/*
 * Binds the topic channel fragment layout, whose ConstraintLayout root is itself one of the bound
 * views, alongside a FragmentContainerView and a TopicChannelHeaderView. bind takes the root
 * directly and looks up the other two children, throwing for the first one that is absent. Both
 * inflate overloads end in bind.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.TopicChannelHeaderView;

/**
 * Binds the tds_fragment_topic_channel layout.
 */
public final class TdsFragmentTopicChannelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, set in bind from a cast of the root.
   */
  @NonNull
  public final ConstraintLayout tdsFragmentTopicChannel;

  @NonNull
  public final FragmentContainerView tdsFragmentTopicChannelContainer;

  @NonNull
  public final TopicChannelHeaderView tdsFragmentTopicChannelHeader;

  private TdsFragmentTopicChannelBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout tdsFragmentTopicChannel, @NonNull FragmentContainerView tdsFragmentTopicChannelContainer, @NonNull TopicChannelHeaderView tdsFragmentTopicChannelHeader) {
    this.rootView = rootView;
    this.tdsFragmentTopicChannel = tdsFragmentTopicChannel;
    this.tdsFragmentTopicChannelContainer = tdsFragmentTopicChannelContainer;
    this.tdsFragmentTopicChannelHeader = tdsFragmentTopicChannelHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentTopicChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentTopicChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout params be resolved against it even when attachToParent
    // is false.
    View root = inflater.inflate(R.layout.tds_fragment_topic_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentTopicChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken by casting the root instead of by lookup, because findChildViewById searches only
      // below the root and would never return the root itself. No null check is needed.
      ConstraintLayout tdsFragmentTopicChannel = (ConstraintLayout) rootView;

      // id is first assigned here, and every break comes after an assignment, so id is always set
      // when the failure path reads it.
      id = R.id.tds_fragment_topic_channel_container;
      FragmentContainerView tdsFragmentTopicChannelContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsFragmentTopicChannelContainer == null) {
        break missingId;
      }

      id = R.id.tds_fragment_topic_channel_header;
      TopicChannelHeaderView tdsFragmentTopicChannelHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsFragmentTopicChannelHeader == null) {
        break missingId;
      }

      return new TdsFragmentTopicChannelBinding((ConstraintLayout) rootView, tdsFragmentTopicChannel, tdsFragmentTopicChannelContainer, tdsFragmentTopicChannelHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
