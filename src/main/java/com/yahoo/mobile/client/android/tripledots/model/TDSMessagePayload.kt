@file:JvmName("TDSMessagePayload")

package com.yahoo.mobile.client.android.tripledots.model

import com.google.gson.Gson

/**
 * The message as the JSON text sent to the IM partner as a message's content; the content is
 * written with the fields of its own type.
 */
fun TDSMessage.toPayloadJson(): String = Gson().toJson(this)
