/*
 * A UIModule whose data model is Unit, so it carries no payload beyond its integer id.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.UIModule

class FollowedSellersFeedsUIModule(
    override val id: Int,
    dataModel: Unit
) : UIModule<Unit>(id, dataModel)
