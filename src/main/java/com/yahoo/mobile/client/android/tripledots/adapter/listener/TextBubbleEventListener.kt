package com.yahoo.mobile.client.android.tripledots.adapter.listener

/**
 * Events of a text bubble.
 */
interface TextBubbleEventListener : CommonBubbleEventListener
