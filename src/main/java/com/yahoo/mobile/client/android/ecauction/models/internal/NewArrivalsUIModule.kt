/*
 * Pairs a list of MNCProduct entries with an integer id as a UIModule, forwarding both to the base
 * constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.UIModule
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class NewArrivalsUIModule(
    override val id: Int,
    dataModel: List<MNCProduct>
) : UIModule<List<MNCProduct>>(id, dataModel)
