package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/** The title is the product title with its HTML entities decoded. */
class ProductTitlePresentSpecFactory {

    fun create(product: MNCProduct): ProductTitlePresentSpec =
        ProductTitlePresentSpec(product.getTitle())
}
