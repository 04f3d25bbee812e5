/*
 * Single-callback contract that TDSMiniChannelManager calls on each registered listener when
 * dismiss() runs.
 */
package com.yahoo.mobile.client.android.tripledots.listener

interface TDSMiniChannelListener {
    fun onDismiss()
}
