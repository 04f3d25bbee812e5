package com.yahoo.mobile.client.android.tripledots.manager.converter

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.tripledots.model.FeelingBody
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentSystem

/**
 * Converts message feelings between the counts the app keeps (feeling type -> count) and the
 * UPDATE_EMOJI_COUNT custom message sent to the other members of a channel.
 */
internal class JuikerFeelingsConverter {

    private val gson = Gson()

    fun toMap(feelings: List<FeelingBody.ImFeeling>): Map<String, Int> =
        feelings.associate { it.type to it.count }

    /**
     * The JSON of a system message whose action is UPDATE_EMOJI_COUNT; its customData holds the
     * message id, my feeling and the feeling counts (see CustomData.UpdateEmoji).
     */
    fun toUpdateEmojiCountActionPayload(messageId: String, myFeeling: String?, feelingsData: Map<String, Int>): String {
        val customData = JsonObject().apply {
            addProperty("messageId", messageId)
            addProperty("myFeeling", myFeeling)
            add("feelings", gson.toJsonTree(feelingsData.map { (type, count) -> FeelingBody.ImFeeling(type, count) }))
        }
        val content = JsonObject().apply {
            addProperty("action", TDSMessageContentSystem.Action.UPDATE_EMOJI_COUNT.value)
            add("customData", customData)
        }
        return JsonObject().apply {
            addProperty("messageType", "system")
            add("content", content)
        }.toString()
    }
}
