package com.yahoo.mobile.client.android.monocle.featurecue

import android.view.View
import com.yahoo.mobile.client.android.libs.mango.FeatureCue

/**
 * DefaultFeatureCueBuilder is used to build feature cue.
 */
class DefaultFeatureCueBuilder {

    /**
     * Build the Feature Cue
     *
     * @param anchor This view will be used for highlight way and popup position
     * @param config Feature Cue config
     */
    fun build(
        anchor: View,
        config: MNCFeatureCueConfiguration
    ): FeatureCue {
        val context = anchor.context
        val builder = FeatureCue.Builder(context, anchor)
        // The config must run before build(), because settings made on the builder afterwards
        // would not reach the returned FeatureCue.
        config.setup(builder)
        return builder.build()
    }
}
