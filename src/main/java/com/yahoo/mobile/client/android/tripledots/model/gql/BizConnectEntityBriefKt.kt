@file:JvmName("BizConnectEntityBriefKt")

package com.yahoo.mobile.client.android.tripledots.model.gql

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * Parses a brief JSON array into its items; text that is not such an array gives null.
 */
fun String.toBizConnectEntityBrief(): BizConnectEntityBrief? {
    return try {
        Gson().fromJson(this, BizConnectEntityBrief::class.java)
    } catch (e: JsonParseException) {
        null
    }
}
