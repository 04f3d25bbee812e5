package com.yahoo.mobile.client.android.tripledots.adapter.payload

/**
 * Holds one selected flag in an immutable field.
 */
class UpdateButtonSelectedPayload(val isSelected: Boolean)
