/*
 * Payload that removeColumn sends for each row, carrying the removed column's index after that
 * row's items have already dropped it.
 */
package com.yahoo.mobile.client.android.monocle.view

internal class TableRemoveColumnPayload(val columnIndex: Int)
