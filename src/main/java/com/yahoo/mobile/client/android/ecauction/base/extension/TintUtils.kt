/*
 * Mutates and compat-wraps the drawable before tinting, so other drawables sharing its constant
 * state are not tinted too. SRC_ATOP is the default mode, and Java callers get default-argument
 * overloads.
 */
@file:JvmName("TintUtils")

package com.yahoo.mobile.client.android.ecauction.base.extension

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.DrawableCompat

@JvmOverloads
fun Drawable.tintDrawable(colorStateList: ColorStateList? = null, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP): Drawable? {
    val result: Drawable?

    val tinted = DrawableCompat.wrap(this.mutate())
    DrawableCompat.setTintList(tinted, colorStateList)
    DrawableCompat.setTintMode(tinted, tintMode)
    result = tinted

    return result
}
