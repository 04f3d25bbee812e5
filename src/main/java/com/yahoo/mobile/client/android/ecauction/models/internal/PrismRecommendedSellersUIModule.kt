/*
 * Holds a list of PrismPopularItem-style seller entries,
 * PrismRecommendedSellers.RecommendedSeller, as UIModule data, with a ccode string stored only on
 * this class and not passed to the base.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.PrismRecommendedSellers
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class PrismRecommendedSellersUIModule(
    override val id: Int,
    dataModel: List<PrismRecommendedSellers.RecommendedSeller>,
    val ccode: String
) : UIModule<List<PrismRecommendedSellers.RecommendedSeller>>(id, dataModel)
