/*
 * Bundles a Recognition with an Android Matrix and a view RectF for one labeled box.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

import android.graphics.Matrix
import android.graphics.RectF

data class BoundingBoxLabel(
        val recognition: Recognition,
        val boxToQueryMatrix: Matrix,
        val viewRect: RectF
)
