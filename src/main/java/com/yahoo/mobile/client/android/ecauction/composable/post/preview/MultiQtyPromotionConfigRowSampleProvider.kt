/*
 * Supplies Compose preview tooling with six sample states for a row with a quantity field and a
 * price field. The getter builds a new sequence on every read, and the preview renders one variant
 * per Data entry.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class MultiQtyPromotionConfigRowSampleProvider : PreviewParameterProvider<MultiQtyPromotionConfigRowSampleProvider.Data> {

    /**
     * Cases are an all-default row, a disabled row with no price, a filled row, both fields in
     * error, a price error with no message, and a price error on its own.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data(0),
            Data(
                index = 0, quantity = 3, price = null, enabled = false
            ),
            Data(
                index = 1, quantity = 3, price = 120.00
            ),
            Data(
                index = 1, quantity = 2, price = 280.0, quantityError = Error("不得低於3件"),
                priceError = Error("需小於250元")
            ),
            Data(
                index = 2, quantity = 2, price = null, enabled = true, priceError = Error()
            ),
            Data(
                index = 1, quantity = 2, price = 280.0, enabled = true, priceError = Error("需小於250元")
            ),
        )

    /**
     * A plain class rather than a data class, so it has no equals or copy. Its defaults leave both
     * fields empty, enabled and error-free, which is what Data(0) relies on.
     */
    class Data(
        val index: Int, val quantity: Int? = null, val price: Double? = null,
        val enabled: Boolean = true, val quantityError: Error? = null, val priceError: Error? = null
    )
}
