package com.yahoo.mobile.client.android.tripledots.adapter.payload

import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType

/**
 * Holds a single TDSFeatureHintType value and has no behavior.
 */
class ShowFeatureHintPayload(val type: TDSFeatureHintType)
