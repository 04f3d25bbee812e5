/*
 * Binds the sto_my_account_reward_points layout: a CardView root holding two TextViews, the point
 * count and its expiry time. inflate builds the tree and calls bind. bind looks up both text views
 * by id, point count first, then casts the root into rewardPointSection. So rewardPointSection and
 * getRoot return the same CardView. The first child that is missing is named in the thrown
 * exception.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoMyAccountRewardPointsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView accountRewardPoint;

  @NonNull
  public final TextView accountRewardPointExpiredTime;

  /**
   * The root itself rather than a child; it holds the same object as rootView.
   */
  @NonNull
  public final CardView rewardPointSection;

  private StoMyAccountRewardPointsBinding(@NonNull CardView rootView,
      @NonNull TextView accountRewardPoint, @NonNull TextView accountRewardPointExpiredTime,
      @NonNull CardView rewardPointSection) {
    this.rootView = rootView;
    this.accountRewardPoint = accountRewardPoint;
    this.accountRewardPointExpiredTime = accountRewardPointExpiredTime;
    this.rewardPointSection = rewardPointSection;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoMyAccountRewardPointsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below, and id still identifies
    // the missing view.
    missingId: {
      id = R.id.account_reward_point;
      TextView accountRewardPoint = ViewBindings.findChildViewById(rootView, id);
      if (accountRewardPoint == null) {
        break missingId;
      }

      // Checked only after the point view is found, so when both are missing the message names
      // account_reward_point.
      id = R.id.account_reward_point_expired_time;
      TextView accountRewardPointExpiredTime = ViewBindings.findChildViewById(rootView, id);
      if (accountRewardPointExpiredTime == null) {
        break missingId;
      }

      // Cast after both lookups, so a missing child is reported before a ClassCastException for a
      // non-CardView root.
      CardView rewardPointSection = (CardView) rootView;

      return new StoMyAccountRewardPointsBinding((CardView) rootView, accountRewardPoint,
          accountRewardPointExpiredTime, rewardPointSection);
    }
    // Converts the id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoMyAccountRewardPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoMyAccountRewardPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the CardView itself rather than parent.
    View root = inflater.inflate(R.layout.sto_my_account_reward_points, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
