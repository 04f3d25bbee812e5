package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment

/**
 * Wraps a context in the theme named by a theme attribute, or in [forceThemeId] when given.
 */
class ThemedContextFactory(
    private val context: Context,
    @AttrRes private val themeAttrId: Int,
    @StyleRes private val forceThemeId: Int?
) {

    @StyleRes
    private fun resolveThemeIdFromContext(): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(themeAttrId, value, true)) {
            throw IllegalStateException("Can't find theme attribute from the context")
        }
        return value.data
    }

    fun create(): ContextThemeWrapper {
        val themeId = forceThemeId ?: resolveThemeIdFromContext()
        return ContextThemeWrapper(context, themeId)
    }
}

/**
 * The context of the fragment's inflater, which carries the fragment's theme.
 */
fun Fragment.requireThemedContext(): Context = requireNotNull(layoutInflater.context)
