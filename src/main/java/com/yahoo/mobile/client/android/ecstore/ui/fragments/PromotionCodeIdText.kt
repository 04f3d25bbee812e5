/*
 * Turns an ongoing promotion code into its id as text for callers that take a function; a null id
 * gives empty text.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails

private object PromotionCodeIdText : (ECProductDetails.OngoingPromotionCode) -> CharSequence {
    override fun invoke(code: ECProductDetails.OngoingPromotionCode): CharSequence {
        return code.id ?: ""
    }
}
