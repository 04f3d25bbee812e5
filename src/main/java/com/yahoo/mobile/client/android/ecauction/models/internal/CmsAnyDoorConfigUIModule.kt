/*
 * Pairs one CmsAnyDoorConfig with an integer id as a UIModule, passing both to the base
 * constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.CmsAnyDoorConfig
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class CmsAnyDoorConfigUIModule(
    override val id: Int,
    dataModel: CmsAnyDoorConfig
) : UIModule<CmsAnyDoorConfig>(id, dataModel)
