/*
 * A stateless function object that converts an MNCProduct into an ECProduct, so it can be passed
 * wherever such a lambda is expected.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.util.extension.toECProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Function to convert related listing to ECProduct
 */
internal object RelatedListingToECProduct : (MNCProduct) -> ECProduct {
    /**
     * All of the conversion happens in the toECProduct extension.
     */
    override fun invoke(it: MNCProduct) = it.toECProduct()
}
