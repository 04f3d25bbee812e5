/*
 * Click callback for a reward points activity item, passing that item's view holder.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RewardPointActivityViewHolder;

public interface OnRewardPointsActivityClickListener {
    void onRewardPointsActivityClicked(RewardPointActivityViewHolder rewardPointActivityViewHolder);
}
