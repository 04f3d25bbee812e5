package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.ActionTextButton

/**
 * The click handler does nothing because a preview only needs the button drawn.
 */
internal val ActionTextButtonContent: @Composable RowScope.() -> Unit = {
    ActionTextButton(
        text = "清除",
        onClick = {},
    )
}

internal val SettingContent: @Composable ColumnScope.() -> Unit = { Text(text = "內容") }

/**
 * These empty slots let previews show a group with no action, or with no body.
 */
internal val EmptyActionContent: @Composable RowScope.() -> Unit = {}

internal val EmptySettingContent: @Composable ColumnScope.() -> Unit = {}
