/*
 * Ties each dark-mode choice to its AppCompat night-mode constant, a label string and a theme
 * style, and lets settings code map between night-mode ints, labels and list positions.
 * Declaration order defines list order, because getDisplayedNameList and getItemIndex both walk
 * values(), so index 1 of the label array is ALWAYS_ON.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import com.yahoo.mobile.client.android.ecshopping.core.R

enum class DarkModeOption(
    val nightMode: Int,
    @param:StringRes private val displayedNameResId: Int,
    @param:StyleRes val themeResId: Int
) {
    FOLLOW_SYSTEM(
        MODE_NIGHT_FOLLOW_SYSTEM,
        R.string.shp_setting_item_dark_mode_system_default,
        R.style.Theme_Shopping_DayNight
    ),
    ALWAYS_ON(
        MODE_NIGHT_YES,
        R.string.shp_setting_item_dark_mode_on,
        R.style.Theme_Shopping_Dark
    ),
    ALWAYS_OFF(
        MODE_NIGHT_NO,
        R.string.shp_setting_item_dark_mode_off,
        R.style.Theme_Shopping_Light
    );

    companion object {
        @JvmStatic
        fun from(mode: Int): DarkModeOption? {
            for (darkModeOption in values()) {
                if (darkModeOption.nightMode == mode) {
                    return darkModeOption
                }
            }
            return null
        }

        @JvmStatic
        fun getDisplayedNameList(context: Context): Array<String> {
            return values().map { context.getString(it.displayedNameResId) }.toTypedArray()
        }

        @JvmStatic
        fun getItemIndex(nightMode: Int): Int {
            // For example, MODE_NIGHT_NO gives 2, and an unmatched mode gives -1.
            return values().indexOfFirst { it.nightMode == nightMode }
        }
    }
}
