/*
 * Gives Compose previews one switch option for each combination of checked and enabled, four in
 * all. Every entry has the same title, so only the two flags differ between previews.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class SwitchOptionSampleProvider : PreviewParameterProvider<SwitchOptionSampleProvider.Date> {

    /**
     * The order is checked and enabled, unchecked and enabled, checked and disabled, then
     * unchecked and disabled.
     */
    override val values: Sequence<Date>
        get() = sequenceOf(
            Date(
                title = "結束前 5 分鐘有人競標，自動延長結束時間",
                checked = true,
                enabled = true
            ),
            Date(
                title = "結束前 5 分鐘有人競標，自動延長結束時間",
                checked = false,
                enabled = true
            ),
            Date(
                title = "結束前 5 分鐘有人競標，自動延長結束時間",
                checked = true,
                enabled = false
            ),
            Date(
                title = "結束前 5 分鐘有人競標，自動延長結束時間",
                checked = false,
                enabled = false
            )
        )

    /**
     * No parameter has a default, so each sample must set the title and both flags.
     */
    class Date(val title: String, val checked: Boolean, val enabled: Boolean)
}
