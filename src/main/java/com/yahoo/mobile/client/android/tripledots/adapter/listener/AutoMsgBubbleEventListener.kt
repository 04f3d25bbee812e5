package com.yahoo.mobile.client.android.tripledots.adapter.listener

/**
 * Events of an automatic message bubble, shown as a text bubble.
 */
interface AutoMsgBubbleEventListener : TextBubbleEventListener
