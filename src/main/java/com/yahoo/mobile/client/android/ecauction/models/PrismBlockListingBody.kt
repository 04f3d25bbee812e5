/*
 * Holds an id with defaulted property, type and category level values.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class PrismBlockListingBody(val id: String,  val property: String = "auction", val type: String = "seller", val categoryLevel: Int = 0)
