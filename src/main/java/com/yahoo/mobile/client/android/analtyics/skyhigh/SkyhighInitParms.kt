/*
 * Pairs the beacon manager with the factory parameters for init. Its data-class toString is what
 * init logs.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh

import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.SkyhighFactoryParms
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

data class SkyhighInitParms(
        val snoopyManager: SnoopyManager,
        val skyhighFactoryParms: SkyhighFactoryParms )
