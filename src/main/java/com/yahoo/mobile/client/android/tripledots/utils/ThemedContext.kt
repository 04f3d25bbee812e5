/*
 * Wraps a Context that can only be created through create(), and ThemeUtils.isDarkTheme takes this
 * type.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.content.Context

class ThemedContext private constructor(val value: Context) {
    companion object {
        fun create(value: Context): ThemedContext {
            return ThemedContext(value)
        }
    }
}
