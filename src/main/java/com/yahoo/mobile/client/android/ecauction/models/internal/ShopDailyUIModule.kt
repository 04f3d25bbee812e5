/*
 * Pairs one CmsShopDaily with an integer id as a UIModule, passing both to the base constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.CmsShopDaily
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class ShopDailyUIModule(
    override val id: Int,
    dataModel: CmsShopDaily
) : UIModule<CmsShopDaily>(id, dataModel)
