package com.yahoo.mobile.client.android.monocle.featurecue

import com.yahoo.mobile.client.android.libs.mango.FeatureCue

/**
 * Customizes a [FeatureCue].
 */
abstract class MNCFeatureCueConfiguration {

    /**
     * Set text, color, listeners, etc
     */
    abstract fun setup(builder: FeatureCue.Builder)
}
