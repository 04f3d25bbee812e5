package com.yahoo.mobile.client.android.monocle.view

/**
 * Payload that tells a row whether it is visible.
 *
 * @param visible true if the row is visible.
 */
internal class TableUpdateRowVisiblePayload(val visible: Boolean)
