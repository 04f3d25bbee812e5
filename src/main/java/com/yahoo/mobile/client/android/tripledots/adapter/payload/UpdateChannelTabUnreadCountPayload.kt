package com.yahoo.mobile.client.android.tripledots.adapter.payload

/**
 * Holds one integer count; no range check is made here.
 */
class UpdateChannelTabUnreadCountPayload(val count: Int)
