/*
 * Pairs each dark-mode setting with its AppCompat night mode, a label string and a theme style, so
 * a settings list can be built from the enum and a stored night mode mapped back to an option.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import com.yahoo.mobile.client.android.ecshopping.core.R

enum class ShpDarkModeOption(
    val nightMode: Int,
    @StringRes private val displayedNameResId: Int,
    @StyleRes val themeResId: Int,
) {
    FOLLOW_SYSTEM(
        nightMode = MODE_NIGHT_FOLLOW_SYSTEM,
        displayedNameResId = R.string.shp_setting_item_dark_mode_system_default,
        themeResId = R.style.Theme_Shopping_DayNight,
    ),
    ALWAYS_ON(
        nightMode = MODE_NIGHT_YES,
        displayedNameResId = R.string.shp_setting_item_dark_mode_on,
        themeResId = R.style.Theme_Shopping_Dark,
    ),
    ALWAYS_OFF(
        nightMode = MODE_NIGHT_NO,
        displayedNameResId = R.string.shp_setting_item_dark_mode_off,
        themeResId = R.style.Theme_Shopping_Light,
    );

    companion object {
        fun getDisplayedNameList(context: Context): Array<String> {
            // Labels come out in declaration order, so list positions line up with getItemIndex.
            return entries.map { context.getString(it.displayedNameResId) }.toTypedArray()
        }

        /**
         * Returns null for a night mode that no entry uses.
         */
        fun from(nightMode: Int): ShpDarkModeOption? = entries.find { it.nightMode == nightMode }

        /**
         * Gives -1 when no entry matches, for example a night mode other than the three listed.
         */
        fun getItemIndex(nightMode: Int) = entries.indexOfFirst { it.nightMode == nightMode }
    }
}
