/*
 * Builds the play-button spec for a product. Whether video exists is judged the same way for every
 * property; only where the cue is drawn depends on the property.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Factory for [ProductPlayButtonPresentSpec].
 *
 * @param property SRP property
 */
internal class ProductPlayButtonPresentSpecFactory(private val property: MNCAppProperty) {

    fun create(product: MNCProduct): ProductPlayButtonPresentSpec {
        // Either a video or a v3Video shows the play button
        val showPlayButton = product.hasVideo() || product.hasV3Video()

        // Sas and Auction put the video cue on the image indicator. All other properties use the
        // separate play button instead.
        return when (property) {
            MNCAppProperty.Sas -> {
                ProductPlayButtonPresentSpec(showPlayButton, showOnImageIndicator = true)
            }
            MNCAppProperty.Auction -> {
                ProductPlayButtonPresentSpec(showPlayButton, showOnImageIndicator = true)
            }
            else -> {
                ProductPlayButtonPresentSpec(showPlayButton, showOnImageIndicator = false)
            }
        }
    }
}
