/*
 * Forwards tracking events and screen views to the delegate held by MboxEnvironment, passing each
 * FlurryParams as its backing map. trackMessageList builds the message-list parameters from the
 * current tab and the space-id config. It then records a screen view, followed by an event with
 * the same parameters.
 */
package com.yahoo.mobile.client.android.mbox.tracking

import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig

import kotlin.jvm.JvmStatic

internal object Tracker {

    // event name
    const val EVENT_LIST_LOADMORE = "mboxsdk_list_loadmore"
    const val EVENT_LIST_MESSAGE_CLICK = "mboxsdk_list_message_click"
    const val EVENT_LIST_REFRESH = "mboxsdk_list_refresh"
    const val EVENT_LIST_REMIND_CLICK = "mboxsdk_list_remind_click"
    const val EVENT_LIST_REMIND_DISPLAY = "mboxsdk_list_remind_display"
    const val EVENT_LIST_TAB_CLICK = "mboxsdk_tab_click"

    private const val TAG = "MboxTracker"

    @JvmStatic
    fun logEvent(event: String, spaceId: Long) {
        trackingDelegate.logEvent(event, spaceId, true, null)
    }

    @JvmStatic
    fun logEvent(event: String, spaceId: Long, params: FlurryParams) {
        trackingDelegate.logEvent(event, spaceId, true, params.map)
    }

    @JvmStatic
    fun logScreenView(screenName: String, eventName: String, spaceId: Long, params: FlurryParams) {
        trackingDelegate.logScreenView(screenName, spaceId, true, params.map)
        // The event is sent after the screen view and reuses the same params, so both carry
        // identical screen, tab and space data.
        logEvent(eventName, spaceId, params)
    }

    @JvmStatic
    fun trackMessageList(tabHostConfig: MboxTabHostConfig, currentTab: Int) {
        // currentTab must be a valid index into tabs.
        val tabConfig = tabHostConfig.tabs[currentTab]
        val spaceId = tabHostConfig.spaceIdConfig.getSpaceId(MboxSpaceType.MessageList)
        // data for message list
        val params = FlurryParams()
                .screenName(tabConfig.i13nParamOfScreenName)
                .tabName(tabConfig.title)
                .spaceId(spaceId.toString())

        logScreenView(tabConfig.i13nScreenName, tabConfig.i13nEventName, spaceId, params)
    }

    /**
     * Read on every call rather than cached, so the delegate currently set in MboxEnvironment is
     * always the one used.
     */
    private val trackingDelegate
        get() = MboxEnvironment.trackingDelegate
}
