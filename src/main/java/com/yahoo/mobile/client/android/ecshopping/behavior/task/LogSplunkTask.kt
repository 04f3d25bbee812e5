/*
 * Logs a Splunk event with a map of string parameters through the BehaviorContract.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.task

import com.yahoo.mobile.client.android.ecshopping.behavior.BehaviorContract
import com.yahoo.mobile.client.android.ecshopping.tracking.ECBaseParams

/**
 * The map defaults to an empty map when omitted.
 */
class LogSplunkTask(private val event: String, private val map: Map<String, String> = emptyMap()) : ITask {
    /**
     * Uses the map property of the given params object as the event's parameters.
     */
    constructor(event: String, params: ECBaseParams) : this(event, params.map)

    override fun execute(behaviorContract: BehaviorContract) {
        behaviorContract.logSplunkEvent(event, map)
    }
}
