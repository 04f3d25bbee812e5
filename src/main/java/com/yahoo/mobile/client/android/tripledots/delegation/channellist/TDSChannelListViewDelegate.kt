package com.yahoo.mobile.client.android.tripledots.delegation.channellist

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel

/**
 * getCustomTagView delivers its view through a callback instead of a return value, so an
 * implementation may answer later or never. getEmptyViewConfig must return a config, while the
 * error variant may return null.
 */
interface TDSChannelListViewDelegate {

    /**
     * Get custom header view.
     */
    fun getCustomHeaderView(parent: ViewGroup): View?

    /**
     * Get custom tag view.
     */
    fun getCustomTagView(
        channel: TDSChannel,
        peerUserId: String?,
        callback: (View) -> Unit
    )

    /**
     * This function will be called when the channel list view starts to load data and initialize the components. SDK will invoke the function to
     * get an [TDSEmptyViewConfig].
     */
    fun getEmptyViewConfig(currentFilter: TDSChannelListFilter): TDSEmptyViewConfig

    /**
     * This function will be called when an error occurs while loading data. SDK will invoke the function to
     * get an [TDSEmptyViewConfig]. If the function returns null, SDK will use default UI settings.
     */
    fun getEmptyViewConfigForError(error: Throwable): TDSEmptyViewConfig?
}
