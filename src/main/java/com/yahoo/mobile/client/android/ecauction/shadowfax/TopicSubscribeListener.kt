/*
 * Reports topic results; isSubscribe tells which direction finished.
 */
package com.yahoo.mobile.client.android.ecauction.shadowfax

interface TopicSubscribeListener {
    fun onComplete(isSubscribe: Boolean, isSuccess: Boolean, exception: ShadowfaxException?)
}
