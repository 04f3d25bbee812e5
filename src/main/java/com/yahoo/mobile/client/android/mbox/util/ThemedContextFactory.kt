package com.yahoo.mobile.client.android.mbox.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper

/**
 * Make a ContextThemeWrapper using the theme from a AttrRes.
 *
 * @param context A parent context from application or activity.
 * @param themeAttrId The theme attribute ID that is used to resolve in the context.
 * @param forceThemeId (Optional) If non-null, it will use as the base theme, otherwise it will auto-resolve from
 * themeAttrId with the context.
 */
internal class ThemedContextFactory(
    private val context: Context,
    @AttrRes private val themeAttrId: Int,
    @StyleRes private val forceThemeId: Int?
) {

    @StyleRes
    private fun resolveThemeIdFromContext(): Int {
        val value = TypedValue()
        // resolveRefs is true, so references are followed and value.data ends up as the style
        // resource ID. A false result means the theme lacks the attribute.
        if (!context.theme.resolveAttribute(themeAttrId, value, true)) {
            throw IllegalStateException("Can't find theme attribute from the context")
        }
        return value.data
    }

    fun create(): ContextThemeWrapper {
        // A forced theme skips the attribute lookup, so this path never throws.
        val themeId = forceThemeId ?: resolveThemeIdFromContext()
        return ContextThemeWrapper(context, themeId)
    }
}
