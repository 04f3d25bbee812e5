package com.yahoo.mobile.client.android.monocle.view

/**
 * Payload for a partial bind that only refreshes an option's checked state.
 */
internal class UpdateCheckStatePayload
