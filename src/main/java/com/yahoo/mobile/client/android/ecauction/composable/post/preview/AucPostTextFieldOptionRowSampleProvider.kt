/*
 * Supplies text field row states to Compose previews. There are three titles, and each is shown
 * empty, filled or with a placeholder, and disabled.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class AucPostTextFieldOptionRowSampleProvider :
    PreviewParameterProvider<AucPostTextFieldOptionRowSampleProvider.Data> {
    /**
     * placeholder defaults to an empty string; every row here that sets one also leaves text
     * empty.
     */
    class Data(
        val title: String,
        val text: String,
        val enabled: Boolean = true,
        val required: Boolean = false,
        val placeholder: String = "",
    )

    override val values: Sequence<Data>
        get() = sequenceOf(
            Data("起標價", "", required = true),
            Data("起標價", "1000", required = true),
            Data("起標價", "1000", enabled = false, required = true),

            Data("拍賣底價", ""),
            Data("拍賣底價", "6,666,666,666,666,666,666 元"),
            Data("拍賣底價", "1200", enabled = false),

            Data("立即結標價", "", placeholder = "下方數量為一才可設定"),
            Data("立即結標價", "", enabled = false, placeholder = "下方數量為一才可設定"),
        )
}
