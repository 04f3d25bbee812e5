package com.yahoo.mobile.client.android.monocle.adapter.payload

import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType

/**
 * Instructs holder to display the feature hint with a target view in this holder.
 */
class ShowFeatureHintPayload(
    val type: MNCFeatureHintType
)
