/*
 * Maps a freebie to its product id text, giving an empty string when the id is null.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails

internal class FreebieIdText : (ECProductDetails.Freebie) -> CharSequence {

    override fun invoke(freebie: ECProductDetails.Freebie) = freebie.productId ?: ""
}
