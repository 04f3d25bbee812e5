package com.yahoo.mobile.client.android.tripledots.adapter.listener

/**
 * Events of a bubble drawn by the host's custom message view.
 */
interface CustomBubbleEventListener : CommonBubbleEventListener
