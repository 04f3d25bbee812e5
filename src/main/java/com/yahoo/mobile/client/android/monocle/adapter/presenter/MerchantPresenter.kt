package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.util.StringUtils

/**
 * Formats the count with comma grouping before it is put into the product-count string resource.
 */
private fun Int.formatProductCount(): String =
    string(
        R.string.ymnc_search_product_number,
        StringUtils.getNumberStringWithComma(this)
    )
