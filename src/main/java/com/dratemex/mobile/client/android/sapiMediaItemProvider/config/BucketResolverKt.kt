@file:JvmName("BucketResolverKt")

package com.dratemex.mobile.client.android.sapiMediaItemProvider.config

import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.RandomGenerator

/**
 * The resolver listener is notified before the delegate is built, so it fires even if construction
 * throws.
 */
@Throws(Exception::class)
internal fun createSkyhighAdsDelegate(config:SapiMediaItemProviderConfig): SkyhighAdsDelegate<SapiMediaItem> {
    //Invoke the listener
    config.skyhighAdsDelegateResolverListener.onSkyhighAdsDelegateResolved()
    return SkyhighAdsDelegate()
}

/**
 * 0% and 100% always give SKYHIGHV1. Otherwise the random draw is split into a varying bucket,
 * a control bucket of the same size, and the remainder, which goes to SKYHIGHV1 at 50% or more
 * and to SKYHIGHV2 below.
 */
internal fun pickBucketGroup(percentSkyhigh: Int, randomGenerator: RandomGenerator): BucketGroup {
    // At either extreme there is no split to run, so no random number is drawn.
    if (percentSkyhigh == 0 || percentSkyhigh == 100) {
        return BucketGroup.SKYHIGHV1
    } else {
        val percentage = randomGenerator.untilHundred()

        // The control size is the smaller share. For example, 70 and 30 both give 30.
        val controlPercentage = if (percentSkyhigh.isAtLeastHalf()) {
            100 - percentSkyhigh
        } else {
            percentSkyhigh
        }

        // select mid
        if (controlPercentage <= percentage && controlPercentage * 2 > percentage) {
            return BucketGroup.CONTROL_BCKT
        }

        // means not in control
        if (percentage < controlPercentage) {
            return BucketGroup.VARYING_BCKT
        }

        // pick based on percentage.
        return if (percentSkyhigh.isAtLeastHalf()) {
            BucketGroup.SKYHIGHV1
        } else BucketGroup.SKYHIGHV2
    }
}

/**
 * Exactly 50 counts as at least half.
 */
private fun Int.isAtLeastHalf(): Boolean = this >= 50
