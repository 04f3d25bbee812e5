/*
 * Applies the common FeatureHint style (themed background, white text and movement with the
 * anchor) plus an optional click listener, then lets each custom config refine the same builder.
 */
package com.yahoo.mobile.client.android.monocle.featurecue

import android.content.Context
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R

/**
 * DefaultFeatureHintConfiguration is used to set up default configuration with customized feature hint.
 */
class DefaultFeatureHintConfiguration(
    private val context: Context,
    private val customConfigs: List<MNCFeatureHintConfiguration>,
    private val listener: FeatureHint.FeatureHintClickListener? = null
) : MNCFeatureHintConfiguration() {

    override fun setup(builder: FeatureHint.Builder) {
        with(builder) {
            backgroundColor(context.getStyledAttrs().getColor(R.attr.ymncIconHighlight))
                .textColorRes(R.color.ymnc_white)
                .shouldMoveWithAnchor(true)

            // The listener is set only when one was given; with null, no call is made.
            listener?.let { listener(listener) }
            // Custom configs such as AddToCartFeatureHintConfiguration run last and in list order,
            // so they can override these defaults.
            customConfigs.forEach {
                it.setup(builder)
            }
        }
    }
}
