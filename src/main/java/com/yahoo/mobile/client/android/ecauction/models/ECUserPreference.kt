/*
 * Mutable holder for an optional shipping-description list, which defaults to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECUserPreference (
    var shippingDescription: List<ECShippingDescription>? = null
)
