package com.yahoo.mobile.client.android.tripledots.adapter.payload

/**
 * Holds a single selected flag for a tab, with no behavior.
 */
class UpdateChannelTabSelectedPayload(val isSelected: Boolean)
