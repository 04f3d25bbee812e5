/*
 * Feeds Compose previews six text-field states: empty while enabled and while disabled, filled
 * while enabled and while disabled, and an error with and without a message.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class MultiQtyPromotionOutlinedTextFieldSampleProvider : PreviewParameterProvider<MultiQtyPromotionOutlinedTextFieldSampleProvider.Data> {

    override val values: Sequence<Data>
        get() = sequenceOf(
            Data("", true),
            Data("999"),
            Data("", false),
            Data("66", false),
            Data("9", error = Error("不得低於12件")),
            Data("9", error = Error()),
        )

    /**
     * A null error means no error, while Error() is an error whose message is null.
     */
    class Data(val value: String, val enabled: Boolean = true, val error: Error? = null)
}
