/*
 * Payload that TableLayout.notifyRowItemChanged sends to the rows adapter, carrying the changed
 * item's column index and the caller's own payload.
 */
package com.yahoo.mobile.client.android.monocle.view

internal class TableNotifyRowItemChangedPayload(val itemPosition: Int, val payload: Any?)
