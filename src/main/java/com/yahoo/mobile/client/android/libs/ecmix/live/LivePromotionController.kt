package com.yahoo.mobile.client.android.libs.ecmix.live

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom

/**
 * Promotes an ongoing live room of a followed host in the pip window.
 */
interface LivePromotionController {

    var isEnabled: Boolean

    fun onLivePromotionCloseClicked()

    fun addAsWatchedLive(liveRoomId: String?)

    /**
     * Returns true when the promotion view was shown.
     */
    fun showLivePromotion(liveRoom: ECSuperLiveRoom): Boolean

    fun showPromotionIfPossible(lifecycleOwner: LifecycleOwner)

    fun startSyncIfEnabled(lifecycleCoroutineScope: LifecycleCoroutineScope)
}
