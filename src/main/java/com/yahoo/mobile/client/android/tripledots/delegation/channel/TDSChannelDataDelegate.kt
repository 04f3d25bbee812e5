package com.yahoo.mobile.client.android.tripledots.delegation.channel

import android.app.Notification
import com.yahoo.mobile.client.android.tripledots.TDSChannelRegulationPosition
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLoadSuggestionResult
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

/**
 * This is the interface that an application needs to implement in order to get
 * TDS channel relative data, like rules
 */
interface TDSChannelDataDelegate {

    /**
     * Nullable: returning null supplies no regulation rule. Unlike the callback-based methods
     * below, the answer is synchronous.
     */
    fun getRegulationRule(): TDSChannelRegulationPosition?

    /**
     * TDS will ask for a notification display for video upload
     */
    fun getVideoUploadNotification(): Notification

    /**
     * Provide a list of custom permanent menu items based on the current ones.
     */
    fun getCustomPermanentMenu(
        channel: TDSChannel,
        currentMenuItems: List<TDSPermanentMenuItem>,
        callback: TDSCallback<List<TDSPermanentMenuItem>>
    )

    /**
     * Required keyword suggestions from delegation.
     */
    fun loadSuggestions(
        keywords: List<String>,
        callback: TDSCallback<TDSLoadSuggestionResult>
    ): TDSCancellableRequest

    /**
     * Provide the channel header config. Return an associated cancellable request
     */
    fun getChannelHeaderConfig(callback: TDSCallback<TDSChannelHeaderDelegateConfig>): TDSCancellableRequest
}
