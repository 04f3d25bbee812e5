@file:JvmName("ThemedContextFactoryKt")

package com.yahoo.mobile.client.android.mbox.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import com.yahoo.platform.mobile.messaging.mbox.R

internal fun Fragment.requireThemedContext(): Context {
    // The fragment's inflater context carries its theme. requireNotNull throws
    // IllegalArgumentException if it is null.
    return requireNotNull(layoutInflater.context)
}

@ColorInt
internal fun Context.resolveStyledColor(@AttrRes attrId: Int): Int {
    return this.resolveStyledValue(attrId).data
}

internal fun Context.resolveStyledDrawable(@AttrRes attrId: Int): Drawable? {
    return getDrawable(resolveStyledDrawableRes(attrId))
}

@DrawableRes
internal fun Context.resolveStyledDrawableRes(@AttrRes attrId: Int): Int {
    // don't resolve references, we just want the reference ID
    return resolveStyledValue(attrId, false).data
}

internal fun Context.resolveStyledValue(@AttrRes attrId: Int, resolveRefs: Boolean = true): TypedValue {
    val value = TypedValue()
    // The boolean result is ignored, so a missing attribute returns an unfilled TypedValue instead
    // of failing.
    theme.resolveAttribute(attrId, value, resolveRefs)
    return value
}

/**
 * Make a ContextThemeWrapper that uses the theme defined in the Theme.
 *
 * @param forceThemeId Optional. If it's non-null, it will treat this as the theme that you would
 * like to use right now, otherwise, resolve the value from the @AttrRes R.attr.mboxStyle.
 */
internal fun Context.withMboxStyle(forceThemeId: Int? = null): ContextThemeWrapper {
    try {
        return ThemedContextFactory(this, R.attr.mboxStyle, forceThemeId)
            .create()
    } catch (e: Throwable) {
        // Any failure, including a missing mboxStyle attribute, is rethrown as an
        // IllegalStateException with this message.
        throw IllegalStateException("Can't find mboxStyle from the context")
    }
}
