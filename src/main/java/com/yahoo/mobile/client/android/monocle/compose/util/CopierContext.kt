package com.yahoo.mobile.client.android.monocle.compose.util

import androidx.compose.ui.graphics.Color

/**
 * Holds a primary color; private, so only this file can construct it.
 */
private data class CopierContext(
    val primaryColor: Color,
)
