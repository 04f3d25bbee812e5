package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView

/**
 * Plays move animation on campaign view when scroll changes.
 */
internal fun playCampaignMoveAnimation(
    campaignView: ECSuperDsCampaignView,
    fragment: ShpDiscoveryStreamContentFragment
) {
    // The fragment's discovery RecyclerView supplies the scroll changes that drive the animation.
    campaignView.playMoveAnimationOnScrollChanged(fragment.binding.discoveryRecyclerView)
}
