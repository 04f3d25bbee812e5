/*
 * Wraps a list of BuyeeItem entries and an integer id in a UIModule, handing both to the base
 * constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class BuyeeUIModule(
    override val id: Int,
    dataModel: List<BuyeeItem>
) : UIModule<List<BuyeeItem>>(id, dataModel)
