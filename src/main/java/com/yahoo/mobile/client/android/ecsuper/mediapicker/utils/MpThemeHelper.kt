package com.yahoo.mobile.client.android.ecsuper.mediapicker.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.getResourceIdOrThrow
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R

/**
 * Helpers for applying theme specified for media picker.
 */
internal class MpThemeHelper {

    /**
     * Returns null when the theme does not set the attribute. Passing true resolves references, so
     * data holds the final resource id rather than a reference to another attribute.
     */
    private fun Resources.Theme.getResourceIdOrNull(@AttrRes attrId: Int): Int? {
        val value = TypedValue()
        if (! resolveAttribute(attrId, value, true)) {
            return null
        }
        return value.data
    }

    private fun getResourceIdOrThrow(
            context: Context,
            @StyleRes themeId: Int,
            @AttrRes attrId: Int): Int {
        // Fallback to the default theme's attribute
        val defaultTypedArray = context.theme.obtainStyledAttributes(themeId, intArrayOf(attrId))
        // Throws when the default theme lacks the attribute, so the default theme must always
        // define mpStyle.
        val themeAttr = defaultTypedArray.getResourceIdOrThrow(0)
        defaultTypedArray.recycle()
        return themeAttr
    }

    /**
     * Creates a themed context.
     * This will use the style set by [R.attr.mpStyle] in the context's theme, or fallback to the
     * default theme. The default theme is defined in style [R.style.Theme_MediaPicker_Dialog].
     *
     * @param context Input context.
     * @return [ContextThemeWrapper] with theme specified, or the default style.
     */
    fun createThemedContext(context: Context): ContextThemeWrapper {
        // A style set in the caller's theme wins. The default theme is read only when mpStyle is
        // unset.
        val mpThemeAttr = context.theme.getResourceIdOrNull(R.attr.mpStyle) ?: getResourceIdOrThrow(
            context,
            R.style.Theme_MediaPicker_Dialog,
            R.attr.mpStyle
        )
        return ContextThemeWrapper(
            context,
            mpThemeAttr
        )
    }
}
