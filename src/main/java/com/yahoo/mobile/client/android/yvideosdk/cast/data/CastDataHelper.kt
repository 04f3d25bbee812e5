/*
 * Turns JSON strings from a cast custom channel into typed messages and passes them to registered
 * listeners. parseCustomMessage first reads only the event name and maps it to a MessageType. An
 * unknown name goes to listeners as not understood, while a known one goes to parseMessage, which
 * has Gson build that type's classDef and sends the object through emitMessage by its runtime
 * class. Failures along that path, including a null parse result or an object no branch accepts,
 * reach listeners through onMessageParseException instead of escaping to the caller.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast.data

import com.google.gson.Gson
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.CastEventType
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.castplaybackcomplete.CastPlaybackComplete
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.caststatus.CastStatus
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.playbackprogress.CastPlaybackProgress
import java.util.concurrent.CopyOnWriteArrayList

class CastDataHelper {

    /**
     * Every method has an empty default body, so an implementer overrides only what it needs;
     * emitMessage picks among the three onMessage overloads by the smart-cast type of the parsed
     * object.
     */
    interface CustomProtocolListener {
        fun onMessage(message: CastPlaybackComplete) = Unit
        fun onMessage(message: CastStatus) = Unit
        fun onMessage(message: CastPlaybackProgress) = Unit

        fun onMessageNotUnderstood(eventType: String?, jsonString: String) = Unit
        fun onMessageParseException(exception: Exception, messageType: CastDataHelper.MessageType) = Unit
    }

    /**
     * type is the event name carried in the JSON and classDef is the class Gson builds for it;
     * CastErrorType's classDef is Any, so its parsed object matches no branch in emitMessage and
     * is reported through onMessageParseException.
     */
    enum class MessageType(val type: String, val classDef: Class<*>) {
        CastErrorType(type = "cast-error", classDef = Any::class.java),
        CastPlaybackCompleteType(type = "cast-playback-complete", classDef = CastPlaybackComplete::class.java),
        CastPlaybackProgressType(type = "cast-playback-progress", classDef = CastPlaybackProgress::class.java),
        CastStatusType(type = "query-status-res", classDef = CastStatus::class.java),

        UnknownType(type = "", classDef = Any::class.java); // put this last

        companion object {
            private val map: Map<String, MessageType> = MessageType.values().associateBy { it.type }

            /**
             * A null or unmatched name yields UnknownType, so for example "cast-status" gives
             * UnknownType while "query-status-res" gives CastStatusType.
             */
            fun fromString(type: String?): MessageType {
                if (type == null) {
                    return UnknownType
                }

                val messageType = map[type]
                return messageType ?: UnknownType
            }
        }
    }

    /**
     * Iteration works on a snapshot, so listeners added or removed during a dispatch only affect
     * later messages.
     */
    private val customProtocolListeners: CopyOnWriteArrayList<CustomProtocolListener> = CopyOnWriteArrayList()

    private fun emitException(exception: Exception, messageType: MessageType) {
        customProtocolListeners.forEach { listener ->
            listener.onMessageParseException(exception, messageType)
        }
    }

    private fun emitMessage(message: Any, messageType: MessageType) {
        when (message) {
            is CastPlaybackComplete -> {
                customProtocolListeners.forEach { listener ->
                    listener.onMessage(message)
                }
            }
            is CastStatus -> {
                customProtocolListeners.forEach { listener ->
                    listener.onMessage(message)
                }
            }
            is CastPlaybackProgress -> {
                customProtocolListeners.forEach { listener ->
                    listener.onMessage(message)
                }
            }
            else -> {
                emitException(
                    exception = IllegalStateException("Perhaps add new smartcast to emitMessage()? Unknown message type: $message"),
                    messageType = messageType
                )
            }
        }
    }

    private fun emitMessageNotUnderstood(type: String?, jsonString: String) {
        customProtocolListeners.forEach { listener ->
            listener.onMessageNotUnderstood(type, jsonString)
        }
    }

    private fun getEventType(jsonString: String): String? {
        val eventClassDef: Class<*> = CastEventType::class.java
        // Parses the whole message into CastEventType only to read its event field; a null result
        // gives a null name, which fromString turns into UnknownType, and malformed JSON throws to
        // parseCustomMessage's catch.
        val eventType = Gson().fromJson(jsonString, eventClassDef) as? CastEventType
        return eventType?.event
    }

    private fun parseMessage(jsonString: String, messageType: MessageType) {
        try {
            val result = Gson().fromJson(jsonString, messageType.classDef)
            // Turns a null parse into an exception so listeners hear of it instead of nothing
            // being emitted.
            result ?: throw NullPointerException("null result parsing: ${jsonString}")
            // Exceptions thrown by a listener's onMessage are caught below as well and reported as
            // parse exceptions for this type.
            emitMessage(result, messageType)
        } catch (exception: Exception) {
            emitException(exception, messageType)
        }
    }

    fun parseCustomMessage(jsonString: String) {
        // Declared outside the try so the catch reports the type resolved before the failure, or
        // UnknownType if reading the event name failed.
        var messageType: MessageType = MessageType.UnknownType
        try {
            val eventType: String? = getEventType(jsonString)
            messageType = MessageType.fromString(eventType)
            when (messageType) {
                MessageType.UnknownType -> emitMessageNotUnderstood(eventType, jsonString)
                else -> parseMessage(jsonString, messageType)
            }
        } catch (exception: Exception) {
            emitException(exception, messageType)
        }
    }

    fun addCustomProtocolListener(customProtocolListener: CustomProtocolListener) {
        customProtocolListeners.add(customProtocolListener)
    }

    fun clearListeners() {
        customProtocolListeners.clear()
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter who receives later
     * messages.
     */
    fun getCustomProtocolListeners(): CopyOnWriteArrayList<CustomProtocolListener> {
        return customProtocolListeners
    }

    fun removeCustomProtocolListener(customProtocollListener: CustomProtocolListener) {
        customProtocolListeners.remove(customProtocollListener)
    }
}
