package com.yahoo.mobile.client.android.mbox.listener

import com.yahoo.mobile.client.android.mbox.model.MboxMessage

/**
 * Delegate to allow callee to inject callbacks / interactions.
 */
interface MboxDelegate {

    /**
     * Called when the tab has loaded.
     * @param params map of params of the loaded tab.
     */
    fun onTabLoaded(params: Map<String, Any>) {}

    /**
     * Fired when message is clicked.
     * @param message message clicked
     */
    fun onMessageClicked(message: MboxMessage) {}

    /**
     * Fired when list should be refreshed.
     */
    fun onRefresh() {}

}
