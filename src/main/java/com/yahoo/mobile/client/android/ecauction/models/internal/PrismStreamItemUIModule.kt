/*
 * Wraps one MNCProduct as a UIModule; viewTypeId goes only to the base constructor and is not used
 * as the id.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.UIModule
import com.yahoo.mobile.client.android.ecauction.util.extension.toECSeller
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class PrismStreamItemUIModule(
    viewTypeId: Int,
    dataModel: MNCProduct
) : UIModule<MNCProduct>(viewTypeId, dataModel) {

    /**
     * Derived from the hash of the product id, so modules built for the same product share an id.
     */
    override val id: Int
        get() = dataModel.id.hashCode()

    /**
     * Set once at construction; it is null if toECSeller returns null.
     */
    val sellerId = dataModel.toECSeller()?.id
}
