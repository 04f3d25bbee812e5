package com.yahoo.mobile.client.android.tripledots.adapter.payload

/**
 * Data class, so two instances with the same flag compare equal.
 */
data class UpdateSelectedStatusPayload(val isSelected: Boolean)
