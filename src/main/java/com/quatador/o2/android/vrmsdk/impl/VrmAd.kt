/*
 * Adapts VRMAd to the VRM redux store. The getters read the finished item's content, and each
 * notify call dispatches exactly one action carrying this slot's id. The class keeps no state
 * beyond its constructor arguments, so actions reach the store in the order the player makes the
 * calls.
 */
package com.quatador.o2.android.vrmsdk.impl

import com.quatador.o2.android.vrmsdk.VRMAd
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Error
import com.valsatec.mobile.vrm.redux.state.Item

/**
 * The ad of one slot, built from its finished item. Playback reports become actions of the VRM
 * store, tagged with the slot.
 */
internal class VrmAd(
    private val dispatch: (Action) -> Unit,
    private val slotId: Int,
    private val item: Item.Finished
) : VRMAd {

    /**
     * Builds a new list on every call, keeping the order of the item's media files and copying
     * each width and height into a new Size.
     */
    override fun getMetaInfos(): List<VRMAd.MetaInfo> = item.content.mediaFiles.map {
        VRMAd.MetaInfo(VRMAd.Size(it.size.width, it.size.height), it.url, it.mimeType)
    }

    override fun getAdClickThroughUrl(): String? = item.content.targetUrl

    override fun notifyAdDurationReceived(durationMs: Long) = dispatch(Actions.AdDuration(slotId, durationMs))

    /**
     * The when covers every Reason value, so adding a new Reason does not compile until it is
     * mapped to a store Error here.
     */
    override fun notifyAdError(reason: VRMAd.Reason) = dispatch(
        Actions.AdError(
            slotId,
            when (reason) {
                VRMAd.Reason.CONNECTION_ERROR -> Error.CONNECTION_ERROR
                VRMAd.Reason.PLAYBACK_ERROR -> Error.PLAYBACK_ERROR
            }
        )
    )

    override fun notifyAdFinished() = dispatch(Actions.AdFinish(slotId))

    override fun notifyAdMute(isMuted: Boolean) = dispatch(Actions.AdMute(slotId, isMuted))

    override fun notifyAdPaused() = dispatch(Actions.AdPause(slotId))

    override fun notifyAdPositionUpdate(positionMs: Long) = dispatch(Actions.AdPosition(slotId, positionMs))

    override fun notifyAdResumed() = dispatch(Actions.AdResume(slotId))

    override fun notifyAdUrlClicked() = dispatch(Actions.AdClick(slotId))

    override fun notifyAdViewportSize(width: Int, height: Int) = dispatch(Actions.AdViewportSize(slotId, width, height))
}
