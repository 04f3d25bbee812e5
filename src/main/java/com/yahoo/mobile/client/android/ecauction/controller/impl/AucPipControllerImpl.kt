/*
 * Customizes the default picture-in-picture controller for auctions: it reports the Auction
 * property and the tracker's current screen. Tapping the PiP drag container opens the live room's
 * URL as an in-app deep link, with no alert when nothing matches.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.live.DefaultPipController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

/**
 * Auction's customization of [DefaultPipController].
 */
@StabilityInferred(parameters = 0)
class AucPipControllerImpl(
    private val activity: FragmentActivity
) : DefaultPipController(activity, AucEnvironment.config.liveStreamController) {

    override val property: ECSuperProperty
        get() = ECSuperProperty.Auction

    override val currentScreenName: String?
        get() = ECSuperFlurryTracker.currentScreenName?.name

    override fun onPipDragContainerViewClicked() {
        // When there is no live room or its URL is null, the tap is ignored.
        liveRoom?.roomUrl?.let {
            activity.runDeepLink(it, alertWhenNoMatch = false)
        }
    }
}
