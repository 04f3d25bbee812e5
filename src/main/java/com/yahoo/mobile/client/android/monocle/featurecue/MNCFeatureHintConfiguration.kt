package com.yahoo.mobile.client.android.monocle.featurecue

import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * Customizes a [FeatureHint].
 */
abstract class MNCFeatureHintConfiguration {

    /**
     * Set text, color, listeners, etc
     */
    abstract fun setup(builder: FeatureHint.Builder)
}
