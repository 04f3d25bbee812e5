/*
 * Logs a Splunk event through the behavior contract, using a name and a string map fixed when the
 * task is built.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task

import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpBaseParams

class ShpLogSplunkTask : ShpDeepLinkTask {

    private val event: String
    private val map: Map<String, String>

    /**
     * With no map argument, the map defaults to empty, so execute still logs the event but with no
     * attributes.
     */
    constructor(event: String, map: Map<String, String> = emptyMap()) {
        this.event = event
        this.map = map
    }

    /**
     * map is read once here, at construction, not when execute runs.
     */
    constructor(event: String, params: ShpBaseParams) {
        this.event = event
        this.map = params.map
    }

    /**
     * Reads only fields set at construction, so running the same task twice logs identical events.
     */
    override fun execute(behaviorContract: ShpDeepLinkBehaviorContract) {
        behaviorContract.logSplunkEvent(event, map)
    }
}
