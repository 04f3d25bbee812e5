/*
 * Immutable holder pairing a keyword string with a TDSMessageType, with no behavior.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType

class HighlightKeywordPayload(val keyword: String, val type: TDSMessageType)
