/*
 * Options for how a transform scales content into a view.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.utils

enum class MNCTransformScaleType {
    CenterInside,
    CenterCrop,
    Fit
}
