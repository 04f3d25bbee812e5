/*
 * Sets the add-to-cart hint's text from a string resource on a FeatureHint builder.
 */
package com.yahoo.mobile.client.android.monocle.featurecue

import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R

/**
 * AddToCartFeatureHintConfiguration is used to decide feature hint configuration.
 */
class AddToCartFeatureHintConfiguration : MNCFeatureHintConfiguration() {

    override fun setup(builder: FeatureHint.Builder) {
        with(builder) {
            // Only the text is set here; colors and movement come from another configuration, such
            // as DefaultFeatureHintConfiguration.
            text(string(R.string.ymnc_featurehint_add_to_cart))
        }
    }
}
