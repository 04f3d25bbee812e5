/*
 * Feeds radio button row states to Compose previews, one preview per Data value.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class AucPostRadioButtonRowSampleProvider :
    PreviewParameterProvider<AucPostRadioButtonRowSampleProvider.Data> {
    class Data(
        val useStatus: String,
        val enabled: Boolean = true,
        val required: Boolean = false,
    )

    /**
     * Two labels shown enabled and required, then the second label disabled and optional.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data("全新品", true, true),
            Data("二手品", true, true),
            Data("二手品", false, false),
        )
}
