/*
 * Plugs the Store property into the shared live promotion logic of DefaultLivePromotionController.
 * The base class receives the activity and the optional preference, repository, pip and live
 * stream collaborators. This subclass supplies the property, the current screen name and whether
 * the topmost screen permits a promotion, which it reads from navigationController.
 */
package com.yahoo.mobile.client.android.ecstore.live

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.live.DefaultLivePromotionController
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionPreference
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionRepository
import com.yahoo.mobile.client.android.libs.ecmix.live.LiveStreamController
import com.yahoo.mobile.client.android.libs.ecmix.live.PipController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperYI13NTracker

/**
 * Ties the shared live promotion controller to the Store property.
 */
class StoLivePromotionController(
    activity: FragmentActivity,
    preference: LivePromotionPreference?,
    repository: LivePromotionRepository?,
    pipController: PipController?,
    liveStreamController: LiveStreamController?,
    private val navigationController: NavigationController
) : DefaultLivePromotionController(activity, preference, repository, pipController, liveStreamController) {
    /**
     * The same Store value that StoLivePromotionRepository always fetches, whatever property it is
     * asked for.
     */
    override val property = ECSuperProperty.Store

    /**
     * Read from the tracker on every access, so it follows screen changes; null when the tracker
     * has no current screen.
     */
    override val currentScreenName: String?
        get() = ECSuperYI13NTracker.currentScreenName?.name

    /**
     * True only when the fragment on top of the navigation allows a live promotion.
     */
    override val isShowLivePromotionAvailable: Boolean
        get() = (navigationController.topFragment as? ECSuperFragment)?.isAllowLivePromotion == true
}
