/*
 * Feeds radio option previews with three samples that vary whether the option is enabled and
 * whether its label matches the selected one.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class RadioOptionPreviewParameterProvider : PreviewParameterProvider<RadioOptionPreviewParameterProvider.Data> {

    class Data(
        val isEnabled: Boolean,
        val option: String,
        val selectedOption: String,
    )

    /**
     * The samples cover enabled and selected, disabled and selected, and disabled and unselected,
     * where option differs from selectedOption; none is both enabled and unselected.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data(
                isEnabled = true,
                option = "紅色",
                selectedOption = "紅色",
            ),
            Data(
                isEnabled = false,
                option = "紅色",
                selectedOption = "紅色",
            ),
            Data(
                isEnabled = false,
                option = "紅色",
                selectedOption = "藍色",
            ),
        )
}
