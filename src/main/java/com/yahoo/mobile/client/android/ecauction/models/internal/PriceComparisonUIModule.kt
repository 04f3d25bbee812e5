/*
 * Pairs a list of MNCPriceCompareProduct entries with an integer id as a UIModule, forwarding both
 * to the base constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.UIModule
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct

class PriceComparisonUIModule(
    override val id: Int,
    dataModel: List<MNCPriceCompareProduct>
) : UIModule<List<MNCPriceCompareProduct>>(id, dataModel)
