/*
 * Pairs a single ECCmsDiscoveryStreamBanner with an integer id as a UIModule, passing both to the
 * base constructor.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class CmsBannerUIModule(
    override val id: Int,
    dataModel: ECCmsDiscoveryStreamBanner
) : UIModule<ECCmsDiscoveryStreamBanner>(id, dataModel)
