/*
 * Supplies read-only text row states to Compose previews. Price rows appear enabled and disabled,
 * and one long description row is added.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class AucPostTextOptionRowSampleProvider :
    PreviewParameterProvider<AucPostTextOptionRowSampleProvider.Data> {
    class Data(
        val title: String,
        val text: String,
        val enabled: Boolean = true,
        val required: Boolean = false,
    )

    /**
     * The description row keeps the default flags, enabled and not required, and its text is much
     * longer than the price rows.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data("起標價", "1,000 元", required = true),
            Data("起標價", "1,000 元", required = true, enabled = false),

            Data("商品描述", "記憶力增強劑，一種可以幫助人們提升記憶力的虛構藥物。其成分不明，但據說可以有效增強短期記憶、長期記憶和創造力。此藥物目前尚未上市，但在科學界引起了廣泛的關注。"),

            Data("拍賣底價", "1,200 元"),
            Data("拍賣底價", "1,200 元", enabled = false),
        )
}
