package com.yahoo.mobile.client.android.monocle.featurecue

import android.view.View
import android.view.Window
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

/**
 * DefaultFeatureHintBuilder is used to build default feature hint view.
 */
class DefaultFeatureHintBuilder {

    /**
     * build FeatureHint with given feature hint configuration.
     *
     * @param anchor Target view to apply feature hint
     * @param window Window to apply feature hint
     * @param config Customized feature hint configuration
     */
    fun build(
        anchor: View,
        window: Window,
        config: MNCFeatureHintConfiguration
    ): FeatureHint {
        val context = anchor.context
        // FeatureHint.Builder needs the window as well as the anchor. The anchor's context is used
        // so that the hint is built in the anchor's own context.
        val builder = FeatureHint.Builder(context, window, anchor)
        config.setup(builder)
        return builder.build()
    }
}
