/*
 * Wraps a caller-inflated item view and forwards clicks on its reward-points activity view to a
 * listener, passing this holder along.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnRewardPointsActivityClickListener;

public class RewardPointActivityViewHolder extends RecyclerView.ViewHolder {

    public final View rewardPointsActivityView;

    public RewardPointActivityViewHolder(View itemView) {
        super(itemView);

        rewardPointsActivityView = itemView.findViewById(R.id.reward_points_activity);
    }

    /**
     * Each call replaces any click listener set before. The holder itself is passed on, so the
     * listener can look up its position.
     */
    public void setOnClickListener(final OnRewardPointsActivityClickListener listener) {
        rewardPointsActivityView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRewardPointsActivityClicked(
                                RewardPointActivityViewHolder.this);
                    }
                });
    }
}
