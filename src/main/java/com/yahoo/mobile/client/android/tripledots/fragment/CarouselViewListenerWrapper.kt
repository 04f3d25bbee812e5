/*
 * Forwards carousel view events to the listener found on a carousel config. It holds both the
 * config and a loading status only through weak references, so the wrapper never keeps them alive.
 * Once a referent has been collected, or the config has no listener, the matching call does
 * nothing. On data load it also reports the carousel condition as loaded to the loading status.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.config.TDSChatroomCarouselConfig
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import java.lang.ref.WeakReference

class CarouselViewListenerWrapper(
    carouselConfig: TDSChatroomCarouselConfig,
    loadingStatus: LoadingStatus,
) : TDSChatroomCarouselViewListener {

    /**
     * Every event reads this reference again, so a config collected later silences all further
     * forwarding.
     */
    private val carouselConfigRef = WeakReference(carouselConfig)
    private val loadingStatusRef = WeakReference(loadingStatus)

    override fun onHeaderShown(view: View) {
        carouselConfigRef.get()?.listener?.onHeaderShown(view)
    }

    override fun onChannelClicked(channel: TDSChannel, state: TDSLaunchState?) {
        carouselConfigRef.get()?.listener?.onChannelClicked(channel, state)
    }

    override fun onHeaderClicked(state: TDSLaunchState?) {
        carouselConfigRef.get()?.listener?.onHeaderClicked(state)
    }

    override fun onRecommendationClicked(channel: TDSRecommendedChannel) {
        carouselConfigRef.get()?.listener?.onRecommendationClicked(channel)
    }

    override fun onDataLoaded(channels: List<TDSChannel>) {
        carouselConfigRef.get()?.listener?.onDataLoaded(channels)
        // This runs after the config listener has been told, and it passes the same channel list
        // with false.
        loadingStatusRef.get()?.loaded(
            LoadingCondition.Carousel,
            channels,
            false,
        )
    }
}
