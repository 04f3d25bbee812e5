/*
 * Picture-in-picture controller for the Shopping property, built on DefaultPipController with the
 * live stream controller from ShpEnvironment.config. It reports the screen name from YI13NTracker.
 * When the floating container is tapped, it opens the current live room through a deep link.
 */
package com.yahoo.mobile.client.android.ecshopping.live

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.live.DefaultPipController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

/**
 * These opt-in annotations pass the experimental coroutine and Flow API requirement on to any code
 * that uses this class.
 */
@ExperimentalCoroutinesApi
@FlowPreview
class ShpPipControllerImpl(
    private val activity: FragmentActivity
) : DefaultPipController(activity,
        ShpEnvironment.config.liveStreamController
) {
    override val property: ECSuperProperty = ECSuperProperty.Shopping
    override val currentScreenName: String?
        get() {
            return YI13NTracker.getCurrentScreenName()
        }

    /**
     * Does nothing unless the activity is an ECShoppingActivity and DefaultPipController.liveRoom
     * has a non-empty roomUrl. liveRoom is read through the class, not through this instance.
     */
    override fun onPipDragContainerViewClicked() {
        (activity as? ECShoppingActivity)?.run {
            DefaultPipController.liveRoom?.roomUrl
                ?.takeIf { it.isNotEmpty() }
                ?.let { roomUrl ->
                    runDeepLink(url = roomUrl)
                }
        }
    }
}
