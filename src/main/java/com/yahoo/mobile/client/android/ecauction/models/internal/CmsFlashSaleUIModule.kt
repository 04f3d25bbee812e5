/*
 * Carries a list of FlashSale entries plus an integer id as a UIModule, both forwarded to the base
 * constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class CmsFlashSaleUIModule(
    override val id: Int,
    dataModel: List<FlashSale>
) : UIModule<List<FlashSale>>(id, dataModel)
