/*
 * Holds a list of strings as UIModule data, plus a targetStatus string that is kept only in this
 * class.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.UIModule

class MostViewedItemsUIModule(
    override val id: Int,
    dataModel: List<String>,
    val targetStatus: String
) : UIModule<List<String>>(id, dataModel)
