/*
 * A title-row UIModule with optional Unit data, whose stream fields start at 0 or null and are set
 * after construction.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.UIModule

class PrismStreamTitleUIModule(
    override val id: Int,
    dataModel: Unit?
) : UIModule<Unit?>(id, dataModel) {

    var streamItemCounts: Int = 0
    var streamAdvertisementRequestId: String? = null
    var streamCcode: String? = null
    var streamRequestId: String? = null
}
