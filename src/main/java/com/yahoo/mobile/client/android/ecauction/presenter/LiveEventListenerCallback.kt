/*
 * Hands a LiveEventListener to the host presenter: stores it, subscribes the presenter's ccu and
 * hitCount observers, then starts it with the room's live id.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import io.privobex.android.sdk.media.LiveEventListener

internal class LiveEventListenerCallback(
    private val presenter: AucLivePlayerForHostPresenter
) : (LiveEventListener) -> Unit {
    override fun invoke(listener: LiveEventListener) {
        presenter.liveEventListener = listener
        // observeForever ties these observers to no lifecycle, so they stay attached until
        // removeObserver is called.
        listener.ccu.observeForever(presenter.ccuObserver)
        listener.hitCount.observeForever(presenter.hitCountObserver)

        // Start is skipped when the room, its partner properties or live id is null, or the id is
        // empty.
        presenter.playerStore.liveRoom?.partnerProperties?.liveId?.let {
            if (it.isNotEmpty()) {
                listener.start(it)
            }
        }
    }
}
