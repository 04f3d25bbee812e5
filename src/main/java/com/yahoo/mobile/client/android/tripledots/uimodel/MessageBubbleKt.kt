/*
 * Detects regulation placeholder bubbles from a marker inside their message id.
 */
@file:JvmName("MessageBubbleKt")

package com.yahoo.mobile.client.android.tripledots.uimodel

fun MessageBubble.isRegulationFakeMessage(): Boolean {
    // A missing message or id gives false.
    return this.message?.messageId?.contains("regulation_fake_bubble_id_prefix") == true
}
