package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct

internal class OnFlashSaleStartOrEndLogProduct {
    /**
     * product is only read for its string form and is never modified.
     */
    suspend operator fun invoke(product: ShpItemPageProduct) {
        // The message is built but not written anywhere.
        "onFlashSaleStartOrEnd(): $product"
    }
}
