package com.dratemex.mobile.ad.client.resolver_thunderball

/**
 * Resolver configuration for using Thunderball
 *
 * @property tbAdsEndpoint endpoint to the thunderball ads service
 * @property tbAdBreaksEndpoint endpoint to the thunderball adbreaks service
 */
data class ThunderballConfig(
    val tbAdsEndpoint: String,
    val tbAdBreaksEndpoint: String
)
