package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import com.yahoo.mobile.client.android.libs.ecmix.core.model.Property
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraAppConfigDelegate

class StoExtraAppConfigDelegateImpl : ExtraAppConfigDelegate {

    /**
     * This store-named delegate reports the Auction property's config domain.
     */
    override val configDomain = Property.Auction.configDomain

    override val versionName = "1"

}
