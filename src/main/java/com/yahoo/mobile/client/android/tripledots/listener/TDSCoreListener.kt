package com.yahoo.mobile.client.android.tripledots.listener

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSConnectionStatus
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel

/**
 * Both onTotalUnreadCountReceived overloads are abstract, so implementers must also supply the
 * deprecated two-argument one. unreadMap and unreadCountList are nullable. unreadMap counts unread
 * channels per type, not messages.
 */
interface TDSCoreListener {

    /**
     * Triple Dots connection status changed
     * @param status The current Triple Dots connection status [TDSConnectionStatus]
     */
    fun onConnectionStatusChanged(status: TDSConnectionStatus)

    /**
     * An connection error occurs.
     * @param error The connection error
     */
    fun onConnectionError(error: Throwable)

    /**
     * Unread count received.
     * @param totalUnread The total unread count of all channels
     * @param unreadMap The map from [TDSChannelType] with the number of unread channels for the type
     */
    @Deprecated("Use onTotalUnreadCountReceived(totalUnread: Int, unreadMap: Map<TDSChannelType, Int>?, unreadCountList: List<TDSUnreadChannel>?) instead")
    fun onTotalUnreadCountReceived(totalUnread: Int, unreadMap: Map<TDSChannelType, Int>?)

    /**
     * Unread count received.
     * @param totalUnread The total unread count of all channels
     * @param unreadMap The map from [TDSChannelType] with the number of unread channels for the type
     * @param unreadCountList The list of unread counts of each channel.
     */
    fun onTotalUnreadCountReceived(totalUnread: Int, unreadMap: Map<TDSChannelType, Int>?, unreadCountList: List<TDSUnreadChannel>?)
}
