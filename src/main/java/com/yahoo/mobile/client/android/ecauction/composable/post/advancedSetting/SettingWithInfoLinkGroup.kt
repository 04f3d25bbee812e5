/*
 * Wraps SettingGroup and fills its action slot with a small info icon that opens a link; this
 * group never passes required, so no asterisk is shown.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * A setting group whose header ends with an info icon; tapping the icon opens [infoLink].
 */
@Composable
fun SettingWithInfoLinkGroup(
    groupTitle: String,
    infoLink: String,
    enabled: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Read during composition, because a CompositionLocal cannot be read inside the click
    // callback; the callback uses this captured handler.
    val uriHandler = LocalUriHandler.current
    // enabled reaches only SettingGroup, which tints the header; the icon keeps the onSurface tint
    // and its click either way.
    SettingGroup(
        title = groupTitle,
        enabled = enabled,
        action = {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.auc_vt_ic_info),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier
                    .size(16.dp)
                    .clickable { uriHandler.openUri(infoLink) }
            )
        },
        content = content
    )
}
