/*
 * Tints a drawable after mutating it, so drawables sharing its state stay untinted, then sets the
 * tint list and mode on the DrawableCompat wrapper it returns.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints a [Drawable] with the provided [ColorStateList] by using [DrawableCompat].
 */
fun Drawable.tintDrawable(
    colorStateList: ColorStateList? = null,
    tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP
): Drawable? = DrawableCompat.wrap(mutate()).apply {
    // A null list clears any tint.
    DrawableCompat.setTintList(this, colorStateList)
    DrawableCompat.setTintMode(this, tintMode)
}
