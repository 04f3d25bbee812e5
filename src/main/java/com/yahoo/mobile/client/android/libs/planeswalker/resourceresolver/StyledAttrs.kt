/*
 * Reads attribute values from a context's theme, and throws IllegalStateException when the theme
 * does not define an attribute. Color, int, string and boolean getters follow references to the
 * final value. Resource-id getters stop at the first reference, so they return the referenced id.
 * The extension functions and property at the end create a new wrapper for the given context on
 * each call.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.core.content.ContextCompat

class StyledAttrs(private val context: Context) {

    /**
     * When resolveRefs is true, chains of references are followed to a final value; when false,
     * data holds the first reference's id.
     */
    private fun resolveAttributeOrThrow(@AttrRes attrId: Int, resolveRefs: Boolean = true): TypedValue {
        val typedValue = TypedValue()

        if (context.theme.resolveAttribute(attrId, typedValue, resolveRefs)) {
            return typedValue
        }

        throw IllegalStateException("Can't resolve $attrId from the context")
    }

    @ColorRes
    fun getColorRes(@AttrRes attrId: Int) = getResourceId(attrId)

    @ColorInt
    fun getColor(@AttrRes attrId: Int) = resolveAttributeOrThrow(attrId).data

    @DrawableRes
    fun getDrawableRes(@AttrRes attrId: Int) = getResourceId(attrId)

    fun getDrawable(@AttrRes attrId: Int): Drawable? = ContextCompat.getDrawable(context, getDrawableRes(attrId))

    fun getResourceId(@AttrRes attrId: Int) = resolveAttributeOrThrow(attrId, false).data

    fun getInt(@AttrRes attrId: Int): Int = resolveAttributeOrThrow(attrId).data

    fun getString(@AttrRes attrId: Int): CharSequence = resolveAttributeOrThrow(attrId).string

    /**
     * The caller owns the returned TypedArray and should recycle it after reading.
     */
    fun getAttributes(@StyleRes fromStyleId: Int, @StyleableRes includeAttrs: IntArray): TypedArray = context.obtainStyledAttributes(fromStyleId, includeAttrs)

    /**
     * Any nonzero data counts as true, whatever the stored value.
     */
    fun getBoolean(@AttrRes attrId: Int) = resolveAttributeOrThrow(attrId).data != 0
}

/**
 * Attributes of this context's theme; each call wraps the context anew.
 */
@JvmName("getStyledAttrs")
fun Context.getStyledAttrs(): StyledAttrs = StyledAttrs(this)

val Context.styledAttrs: StyledAttrs
    @JvmName("styledAttrsOf")
    get() = getStyledAttrs()

@JvmName("styledAttrsFor")
fun getStyledAttrs(context: Context): StyledAttrs = context.getStyledAttrs()
