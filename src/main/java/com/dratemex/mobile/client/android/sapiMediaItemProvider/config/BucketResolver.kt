/*
 * Exposes bucket selection to JVM callers as static members: resolveDistribution picks a
 * BucketGroup from a random draw, and provideAdsDelegate turns that group into an ads delegate.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.config

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.RandomGenerator

object BucketResolver {
    /**
     * Each branch calls createSkyhighAdsDelegate, so the resolver listener fires and a new
     * SkyhighAdsDelegate is returned for any group.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun provideAdsDelegate(bucketGroup: BucketGroup, config: SapiMediaItemProviderConfig): AdsDelegate<SapiMediaItem> =
            when (bucketGroup) {
                BucketGroup.SKYHIGHV1 -> createSkyhighAdsDelegate(config)
                BucketGroup.SKYHIGHV2 -> createSkyhighAdsDelegate(config)
                else -> createSkyhighAdsDelegate(config)
            }

    /**
     * With 30 or 70 percent, a draw of 45 gives CONTROL_BCKT.
     */
    @JvmStatic
    fun resolveDistribution(percentSkyhigh: Int, randomGenerator: RandomGenerator) =
            pickBucketGroup(percentSkyhigh, randomGenerator)
}
