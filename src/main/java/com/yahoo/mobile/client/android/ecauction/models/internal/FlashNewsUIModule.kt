/*
 * Pairs a list of FlashNews entries with an integer id as a UIModule, forwarding both to the base
 * constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.FlashNews
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class FlashNewsUIModule(
    override val id: Int,
    dataModel: List<FlashNews>
) : UIModule<List<FlashNews>>(id, dataModel)
