@file:JvmName("ViewExtensions")

package com.yahoo.mobile.client.android.tripledots.utils

import android.view.View
import android.widget.ImageView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.tripledots.R

/**
 * The holder kept with the view, see [tags].
 */
internal fun View.getTags(): ViewTags = tags

/**
 * Shows the grey placeholder instead of an image.
 */
fun ImageView.showPlaceholder() {
    setImageDrawable(null)
    setBackgroundColor(color(R.color.tds_bg_grey))
}
