package com.yahoo.mobile.client.android.tripledots.theme

import android.content.Context
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import com.yahoo.mobile.client.android.tripledots.R

/**
 * This context in the chat's theme, or in [forceThemeId] when the host app gives one; views
 * inflated with it read the tds* attributes of that theme.
 */
fun Context.withTdsStyle(@StyleRes forceThemeId: Int? = null): Context =
    ContextThemeWrapper(this, forceThemeId ?: R.style.Theme_TripleDots)

/**
 * [context] in the chat's theme, or in [forceThemeId] when given.
 */
@JvmName("contextWithTdsStyle")
fun withTdsStyle(context: Context, @StyleRes forceThemeId: Int? = null): Context =
    context.withTdsStyle(forceThemeId)
