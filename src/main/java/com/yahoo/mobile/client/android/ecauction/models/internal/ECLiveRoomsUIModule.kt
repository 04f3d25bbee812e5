/*
 * Pairs a list of ECLiveRoom entries with an integer id as a UIModule, forwarding both to the base
 * constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class ECLiveRoomsUIModule(
    override val id: Int,
    dataModel: List<ECLiveRoom>
) : UIModule<List<ECLiveRoom>>(id, dataModel)
