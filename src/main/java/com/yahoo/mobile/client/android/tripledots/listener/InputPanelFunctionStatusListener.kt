/*
 * Receives on/off status changes for an input-panel function identified by tag.
 */
package com.yahoo.mobile.client.android.tripledots.listener

interface InputPanelFunctionStatusListener {

    fun onFunctionStatusChanged(tag: String, status: Boolean)
}
