/*
 * Builds the app's configuration through ECSuperConfigFactory, with Auction as the host property
 * and Shopping as the only member property. The Flurry key is read from string resources, so it
 * needs a Context that is already set up.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.libs.ecmix.core.ECMixApplication
import com.yahoo.mobile.client.android.libs.ecmix.core.di.ECSuperConfigFactory
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperConfig
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

class AucApplication : ECMixApplication() {
    override fun createConfig(): ECSuperConfig {
        val factory = ECSuperConfigFactory()
        return factory.create(
            hostProperty = ECSuperProperty.Auction,
            memberProperties = setOf(ECSuperProperty.Shopping),
            oathAnalyticsSpaceId = 964310632,
            youtubeApiKey = "YOUR_GOOGLE_MAPS_API_KEY",
            flurryApiKey = getString(R.string.FLURRY_API_KEY)
        )
    }
}
