/*
 * Holds the views of shp_item_cluster_channels: a ConstraintLayout root with two CircledImageViews
 * and two TextViews, each kind having a One and a Two instance. inflate builds the tree and passes
 * it to bind. bind looks up the four ids in order and constructs the binding only if all are
 * present. Otherwise it throws a NullPointerException naming the first missing id.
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
import com.yahoo.mobile.client.android.ecshopping.ui.CircledImageView;

public final class ShpItemClusterChannelsBinding implements ViewBinding {
  /**
   * Returned by getRoot, and typed ConstraintLayout to match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircledImageView ivChannelOne;

  @NonNull
  public final CircledImageView ivChannelTwo;

  @NonNull
  public final TextView tvChannelOne;

  @NonNull
  public final TextView tvChannelTwo;

  private ShpItemClusterChannelsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircledImageView ivChannelOne, @NonNull CircledImageView ivChannelTwo,
      @NonNull TextView tvChannelOne, @NonNull TextView tvChannelTwo) {
    this.rootView = rootView;
    this.ivChannelOne = ivChannelOne;
    this.ivChannelTwo = ivChannelTwo;
    this.tvChannelOne = tvChannelOne;
    this.tvChannelTwo = tvChannelTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemClusterChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemClusterChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the inflated root is returned even when
    // it gets attached. The addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.shp_item_cluster_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemClusterChannelsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so after a break it names the view that was missing.
    // For example, if only tv_channel_two is absent, three lookups succeed and the message names
    // tv_channel_two.
    missingId: {
      id = R.id.iv_channel_one;
      CircledImageView ivChannelOne = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelOne == null) {
        break missingId;
      }

      id = R.id.iv_channel_two;
      CircledImageView ivChannelTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelTwo == null) {
        break missingId;
      }

      id = R.id.tv_channel_one;
      TextView tvChannelOne = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelOne == null) {
        break missingId;
      }

      id = R.id.tv_channel_two;
      TextView tvChannelTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelTwo == null) {
        break missingId;
      }

      // Only reached with all four views non-null. A root that is not a ConstraintLayout makes the
      // cast throw ClassCastException.
      return new ShpItemClusterChannelsBinding((ConstraintLayout) rootView, ivChannelOne,
          ivChannelTwo, tvChannelOne, tvChannelTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
