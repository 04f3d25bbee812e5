/*
 * Supplies the reward points label, resolved from string resources each time it is invoked.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

private object RewardTextProvider : Function0<String> {
    override fun invoke(): String {
        return string(R.string.auc_reward_points)
    }
}
