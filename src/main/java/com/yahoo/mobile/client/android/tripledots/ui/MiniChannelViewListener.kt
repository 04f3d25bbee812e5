/*
 * Receives mini-channel clicks, plus user-info requests inherited from BubbleLazyRequestListener.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import com.yahoo.mobile.client.android.tripledots.adapter.listener.BubbleLazyRequestListener

interface MiniChannelViewListener : BubbleLazyRequestListener {
    fun onChannelClicked()
    fun onCloseClicked()
}
