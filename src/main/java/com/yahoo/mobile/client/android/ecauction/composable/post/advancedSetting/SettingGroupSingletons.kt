/*
 * Holds a single empty RowScope composable lambda, kept as one shared instance in this object.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object SettingGroupSingletons {
    val lambda1: @Composable RowScope.() -> Unit = {}
}
