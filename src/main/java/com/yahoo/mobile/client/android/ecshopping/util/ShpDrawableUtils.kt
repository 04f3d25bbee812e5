/*
 * Loads drawables and tints them with a resource or literal color; the resource overload resolves
 * the color and delegates to the color-int one.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object ShpDrawableUtils {

    fun getTintDrawable(
        context: Context,
        @DrawableRes drawableResId: Int,
        @ColorRes colorResId: Int,
    ): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableResId)
        tintWithColor(context, drawable, colorResId)
        return drawable
    }

    fun tintWithColor(context: Context, drawable: Drawable?, @ColorRes colorResId: Int) {
        val color = ContextCompat.getColor(context, colorResId)
        tintWithColor(drawable, color)
    }

    fun tintWithColor(drawable: Drawable?, @ColorInt colorInt: Int) {
        // mutate() keeps the filter off the shared constant state so other users of the same
        // resource stay untinted; SRC_ATOP recolors only the drawable's opaque pixels.
        drawable?.mutate()?.setColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP)
    }
}
