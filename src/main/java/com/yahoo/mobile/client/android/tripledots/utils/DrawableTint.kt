@file:JvmName("DrawableTint")

package com.yahoo.mobile.client.android.tripledots.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints this drawable with [color] and returns it. The drawable is mutated first, so other users of
 * the same resource keep their color.
 */
fun Drawable.tint(@ColorInt color: Int): Drawable =
    mutate().also { DrawableCompat.setTint(it, color) }

/**
 * Tints this drawable with [colorStateList] (by state) and returns it, mutated like [tint].
 */
fun Drawable.tint(colorStateList: ColorStateList): Drawable =
    mutate().also { DrawableCompat.setTintList(it, colorStateList) }
