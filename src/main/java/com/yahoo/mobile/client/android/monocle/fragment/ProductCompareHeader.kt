package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresenter
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Header cell of one compared product: the product and the presenters of its price and mask.
 */
internal data class ProductCompareHeader(
    val product: MNCProduct,
    val pricePresenter: ProductPricePresenter,
    val maskPresenter: ProductMaskPresenter
)
