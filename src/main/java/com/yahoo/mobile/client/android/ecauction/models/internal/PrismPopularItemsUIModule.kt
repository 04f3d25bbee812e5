/*
 * Holds a list of PrismPopularItem entries as UIModule data, with a ccode string stored only on
 * this class.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItem
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class PrismPopularItemsUIModule(
    override val id: Int,
    dataModel: List<PrismPopularItem>,
    val ccode: String
) : UIModule<List<PrismPopularItem>>(id, dataModel)
