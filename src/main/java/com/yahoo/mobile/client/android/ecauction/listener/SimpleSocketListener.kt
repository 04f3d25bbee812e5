/*
 * Open SocketManager.SocketListener with every callback left empty, so subclasses override only
 * the events they need.
 */
package com.yahoo.mobile.client.android.ecauction.listener

import com.yahoo.mobile.client.android.ecauction.datamanager.SocketManager
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessage

/**
 * Suppresses the empty-block warning raised by the no-op bodies below.
 */
@Suppress("EmptyFunctionBlock")
open class SimpleSocketListener : SocketManager.SocketListener {
    override fun onSocketConnectFail() {}

    override fun onSocketReceiveMessage(msgData: SocketLiveMessage) {}

    override fun onDebugMsg(msg: String) {}
}
