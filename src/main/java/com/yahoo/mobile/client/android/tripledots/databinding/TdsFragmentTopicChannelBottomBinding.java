/*
 * Binds the topic channel bottom layout, a ConstraintLayout holding a single TextView for the
 * see-more text. inflate creates the tree and bind confirms the TextView exists, returning a
 * binding or throwing with the missing ID's name.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_topic_channel_bottom layout.
 */
public final class TdsFragmentTopicChannelBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsFragmentTopicChannelSeeMore;

  private TdsFragmentTopicChannelBottomBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsFragmentTopicChannelSeeMore) {
    this.rootView = rootView;
    this.tdsFragmentTopicChannelSeeMore = tdsFragmentTopicChannelSeeMore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout_ attributes on the root element are not turned into
   * layout params.
   */
  @NonNull
  public static TdsFragmentTopicChannelBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentTopicChannelBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_topic_channel_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentTopicChannelBottomBinding bind(@NonNull View rootView) {
    // Even with one child, the labeled block keeps the same failure path as the larger bindings: a
    // null lookup breaks out and the ID is reported.
    int id;
    missingId: {
      id = R.id.tds_fragment_topic_channel_see_more;
      TextView tdsFragmentTopicChannelSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (tdsFragmentTopicChannelSeeMore == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not NullPointerException, if the root is not a
      // ConstraintLayout.
      return new TdsFragmentTopicChannelBottomBinding((ConstraintLayout) rootView, tdsFragmentTopicChannelSeeMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
