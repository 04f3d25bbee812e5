package com.yahoo.mobile.client.android.tripledots.adapter.listener

/**
 * Events of an auto Q&A bubble, shown as a text bubble.
 */
interface AutoQnaBubbleEventListener : TextBubbleEventListener
