/*
 * Keeps an in-memory, thread-shared list of strings, with one line per logged event plus free-form
 * info messages.
 */
package com.quatador.mobile.analytics

import java.util.Collections
import kotlin.jvm.JvmStatic

object YSNLogger {
    private val eventLog = Collections.synchronizedList(ArrayList<String>())

    @JvmStatic
    fun clearEventLog() {
        eventLog.clear()
    }

    @JvmStatic
    fun getEventLog(): List<String> {
        // Returns the live synchronized list, not a copy. Callers iterating it must synchronize on
        // the list themselves.
        return eventLog
    }

    @JvmStatic
    @Synchronized
    fun logEvent(event: YSNEvent) {
        val sb = StringBuilder()
        sb.append("Type: ")
        sb.append(event.eventType)
        sb.append(", Name: ")
        sb.append(event.eventName)
        sb.append(", pp: ")
        // Null params are printed as an empty string instead of "null".
        sb.append((event.params ?: "").toString())
        sb.append(", usergenf:")
        sb.append(event.fromUserInteraction)
        sb.append(", SdkName: ")
        sb.append(event.sdkName)
        eventLog.add(sb.toString())
    }

    @JvmStatic
    fun logInfo(info: String) {
        eventLog.add(info)
    }
}
