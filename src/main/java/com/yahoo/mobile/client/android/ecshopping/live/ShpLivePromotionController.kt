/*
 * Adapts DefaultLivePromotionController to the Shopping property. The constructor arguments are
 * forwarded unchanged to the base class. It overrides three values: the Shopping property, the
 * current screen name from YI13NTracker, and whether a promotion may show. That last value comes
 * from the top fragment of the activity's navigation controller.
 */
package com.yahoo.mobile.client.android.ecshopping.live

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.live.DefaultLivePromotionController
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionPreference
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionRepository
import com.yahoo.mobile.client.android.libs.ecmix.live.LiveStreamController
import com.yahoo.mobile.client.android.libs.ecmix.live.PipController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

/**
 * The preference, repository and both controllers may be null and are passed to the base class as
 * given.
 */
class ShpLivePromotionController(
    activity: FragmentActivity,
    preference: LivePromotionPreference?,
    repository: LivePromotionRepository?,
    pipController: PipController?,
    liveStreamController: LiveStreamController?
) : DefaultLivePromotionController(activity, preference, repository, pipController, liveStreamController) {
    override val property = ECSuperProperty.Shopping
    /**
     * Read on every access rather than cached, so it follows whatever screen YI13NTracker reports
     * at that moment.
     */
    override val currentScreenName: String?
        get() {
            return YI13NTracker.getCurrentScreenName()
        }

    /**
     * True only when the fragment on top of the navigation allows a live promotion; with no
     * navigation controller or top fragment no promotion is shown.
     */
    override val isShowLivePromotionAvailable: Boolean
        get() = (activity.findNavigationController()?.topFragment as? ECSuperFragment)?.isAllowLivePromotion == true
}
