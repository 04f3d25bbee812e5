/*
 * Holds one theme resource ID for the whole process; it is 0 until set.
 */
package com.quatador.mobile.platform.phoenix.core

internal object ThemeManager {
    @JvmStatic
    var themeResId: Int = 0
}
