/*
 * Stateless singleton: every reference is the same instance and carries only its type.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

object HighlightItemPayload
