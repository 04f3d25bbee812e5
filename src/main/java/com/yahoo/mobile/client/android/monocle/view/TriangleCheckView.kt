/*
 * Shows a fixed layered check image and, while the view is being constructed, tints its background
 * layer with the theme's ymncIconHighlight color. The init block does all the work, so every
 * constructor overload gets it and nothing needs to be called afterwards.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.DrawableCompat

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R

class TriangleCheckView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        setImageDrawable(drawable(R.drawable.ymnc_triangle_check, context))
        val drawable = drawable
        // The casts require the resource to inflate to a LayerDrawable whose
        // ymnc_triangle_check_bg layer is a BitmapDrawable. Any other resource type throws
        // ClassCastException during construction.
        val layer = drawable as LayerDrawable
        val bgDrawable = layer.findDrawableByLayerId(R.id.ymnc_triangle_check_bg)
        DrawableCompat.setTint(bgDrawable as BitmapDrawable, context.getStyledAttrs().getColor(R.attr.ymncIconHighlight))
    }
}
