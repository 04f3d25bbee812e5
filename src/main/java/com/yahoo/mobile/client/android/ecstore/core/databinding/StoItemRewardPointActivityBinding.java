/*
 * Binds the sto_item_reward_point_activity layout: a FrameLayout root with one CardView child
 * exposed as rewardPointsActivity. In StoItemRatingOrderBinding the CardView is the root, but here
 * the card sits one level down, so getRoot returns the surrounding FrameLayout. bind either
 * returns the binding or throws, naming the missing id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemRewardPointActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView rewardPointsActivity;

  private StoItemRewardPointActivityBinding(@NonNull FrameLayout rootView,
      @NonNull CardView rewardPointsActivity) {
    this.rootView = rootView;
    this.rewardPointsActivity = rewardPointsActivity;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemRewardPointActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemRewardPointActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. The new root, not the parent, is bound.
    View root = inflater.inflate(R.layout.sto_item_reward_point_activity, parent, false);
    // attachToParent set to true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemRewardPointActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before the lookup so the throw below names reward_points_activity if the card is
      // absent.
      id = R.id.reward_points_activity;
      CardView rewardPointsActivity = ViewBindings.findChildViewById(rootView, id);
      if (rewardPointsActivity == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a FrameLayout.
      return new StoItemRewardPointActivityBinding((FrameLayout) rootView, rewardPointsActivity);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
