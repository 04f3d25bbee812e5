/*
 * Holds one grid item as plain nullable strings, prices included, with no parsing, checks or
 * formatting of its own.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECCmsGridItem(
        var mid: String? = null,
        var title: String? = null,
        var link: String? = null,
        var image: String? = null,
        var price: String? = null,
        var promoPrice: String? = null,
        var bidPrice: String? = null,
        var dirtPrice: String? = null
)
