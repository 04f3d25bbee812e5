/*
 * Payload with no fields that notifyRowTitleChanged passes to the rows adapter to mark a row title
 * change.
 */
package com.yahoo.mobile.client.android.monocle.view

internal class TableNotifyRowTitleChangedPayload
