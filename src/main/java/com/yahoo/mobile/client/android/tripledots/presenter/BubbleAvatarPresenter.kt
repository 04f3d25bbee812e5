/*
 * Applies a BubbleAvatarPresenterSpec to an avatar view by setting visibility, then any drawable
 * resource, then any remote image.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import com.google.android.material.imageview.ShapeableImageView
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class BubbleAvatarPresenter(private val spec: BubbleAvatarPresenterSpec) {
    fun bindTo(view: ShapeableImageView) {
        view.visibility = spec.visibility
        spec.icon?.let(view::setImageResource)
        // When both icon and iconUrl are set, both are applied: first the resource, then the URL
        // load.
        spec.iconUrl?.let { view.loadImage(it) }
    }
}
