/*
 * Adapts the shared picture-in-picture live-room controller to the store. It supplies the store
 * property, the live-stream controller from the store config and the last tracked screen name. A
 * tap on the floating view becomes a deep link to the current room.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.live.DefaultPipController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

/**
 * PIP (picture-in-picture) liveroom function Controller
 */
@FlowPreview
@ExperimentalCoroutinesApi
class StoPipController(private val activity: FragmentActivity) :
    DefaultPipController(activity, StoEnvironment.config.liveStreamController) {

    override val property = ECSuperProperty.Store

    override val currentScreenName: String? get() = FlurryTracker.lastScreenName

    override fun onPipDragContainerViewClicked() {
        // With no live room, the deep link receives an empty URL.
        val roomUrl = liveRoom?.roomUrl ?: ""
        activity.runDeepLink(roomUrl)
    }
}
