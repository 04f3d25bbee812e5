/*
 * Provides sample slot lambdas and preview data for a settings group composable. Four top-level
 * lambdas give reusable row and column slots: an action button, a single text line, and two empty
 * slots. SettingGroupSampleProvider yields three samples that vary enabled and required. The first
 * two fill the content slot with two OptionButton entries separated by a padded divider.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.ActionTextButton
import kotlin.sequences.Sequence

/**
 * A row-scoped action slot that holds an ActionTextButton whose click handler does nothing, so
 * previews can show an action without side effects.
 */
internal val ActionTextButtonContent: @Composable RowScope.() -> Unit = {
    ActionTextButton(
        title = "清除",
        onClick = {},
    )
}

internal val SettingContent: @Composable ColumnScope.() -> Unit = { Text(text = "內容") }

/**
 * The empty slots let previews show a group with no action or no content.
 */
internal val EmptyActionContent: @Composable RowScope.() -> Unit = {}

internal val EmptySettingContent: @Composable ColumnScope.() -> Unit = {}

internal class SettingGroupSampleProvider : PreviewParameterProvider<SettingGroupSampleProvider.Data> {

    /**
     * Both slot parameters default to empty lambdas, so a sample that omits them renders nothing
     * in those slots.
     */
    class Data(
        val title: String,
        val enabled: Boolean = true,
        val required: Boolean = false,
        val action: (@Composable RowScope.() -> Unit) = {},
        val content: (@Composable ColumnScope.() -> Unit) = {},
    )

    /**
     * The first two samples differ only in required. The third is disabled and required and keeps
     * the default empty slots.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data(
                title = "自動下架日期",
                action = {},
                content = {
                    OptionButton(
                        title = "自動下架日期",
                        text = "新增自動下架日期",
                        onClick = {},
                    )
                    Divider(modifier = Modifier.padding(vertical = 8.dp))
                    OptionButton(
                        title = "如何設定",
                        text = "1年, 135.12",
                        onClick = {},
                    )
                }
            ),
            Data(
                title = "自動下架日期",
                required = true,
                action = {},
                content = {
                    OptionButton(
                        title = "自動下架日期",
                        text = "新增自動下架日期",
                        onClick = {},
                    )
                    Divider(modifier = Modifier.padding(vertical = 8.dp))
                    OptionButton(
                        title = "如何設定",
                        text = "1年, 135.12",
                        onClick = {},
                    )
                }
            ),
            Data(
                title = "自動下架日期",
                enabled = false,
                required = true,
            ),
        )
}
