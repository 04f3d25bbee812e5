/*
 * Sets up the Skyhigh ad pipeline once the SAPI response layer reports that its Skyhigh delegate
 * is resolved. The callback builds SkyhighFactoryParms from the FeatureManager and OathVideoConfig
 * and wraps them with the SnoopyManager in SkyhighInitParms. It then calls init, which installs
 * the factory and the VAST and BATS event processors as static state on SkyhighFactoryImpl and
 * SkyhighAdsDelegate. Building the parameters requires FeatureManager configuration to be
 * finished; otherwise the callback throws and nothing is installed.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh

import android.content.Context
import android.os.Build
import android.util.Log

import com.dratemex.mobile.ad.client.extensions.getTAG
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.BatsEventProcessorImpl
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.SkyhighFactoryImpl
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.SkyhighFactoryParms
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.SkyhighNetworkPolicyConfig
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.VastEventProcessorImpl
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

class SkyhighInit(val context: Context,
                  val featureManager: FeatureManager,
                  val snoopyManager: SnoopyManager,
                  val oathVideoConfig: OathVideoConfig) : SapiMediaItemResponse.SkyhighAdsDelegateResolverListener {

    private fun createSkyhighFactoryParms(appName: String, devType: String): SkyhighFactoryParms {
        // Precondition: the endpoints and network policy below are read from the feature manager.
        // An IllegalStateException here propagates out of onSkyhighAdsDelegateResolved before init
        // runs.
        if (!featureManager.isConfigFinished) {
            throw IllegalStateException("Cannot initialize as feature manager is not finished configuring")
        }

        // The user-agent template is filled, in order, with "release; model; device" and a device
        // word. The word is empty when devType contains "tablet", which is case-sensitive, and
        // "Mobile" otherwise. For example, "phone" gives "Mobile" and "tablet" gives "".
        val userAgent = featureManager.newSapiUserAgent.format(
                "${Build.VERSION.RELEASE }; ${Build.MODEL}; ${Build.DEVICE}",
                if (devType.contains("tablet")) "" else "Mobile")
        val networkHeaders = mapOf("User-Agent" to userAgent)

        // Players in the control bucket get the breaks endpoint, and every other bucket value gets
        // the adbreaks endpoint. The comparison is against the bucket's string value.
        val tbBreakEndpoint = if (oathVideoConfig.playerBucket == BucketGroup.CONTROL_BCKT.value) {
            featureManager.thunderballBreaksEndpoint
        }
        else {
            featureManager.thunderballAdbreaksEndpoint
        }
        val adEndPoint = featureManager.thunderballAdsEndpoint
        val skyhighNetworkPolicy = getSkyhighNetworkPolicyConfig()
        // Arguments are positional. The caller's appName (the config site) fills both the first
        // and last slots, while region, devType and bucket are read straight from oathVideoConfig.
        val skyhighFactoryParms = SkyhighFactoryParms(appName,
                adEndPoint,
                tbBreakEndpoint,
                skyhighNetworkPolicy,
                networkHeaders,
                oathVideoConfig.region,
                oathVideoConfig.devType,
                oathVideoConfig.playerBucket,
                appName
            )

        return skyhighFactoryParms
    }

    private fun createSkyhighInitParms(): SkyhighInitParms {
        val appName = oathVideoConfig.site
        val devType = oathVideoConfig.devType
        val skyhighFactoryParms = createSkyhighFactoryParms(appName, devType)
        val skyhighInitParms = SkyhighInitParms(snoopyManager, skyhighFactoryParms)
        return skyhighInitParms
    }

    /**
     * Public, so prebuilt parameters can be passed directly. Each call overwrites the static
     * factory state and both delegate processors, so the last call wins. The factory is
     * initialized before the processors are assigned.
     */
    fun init(skyhighInitParms: SkyhighInitParms) {
        SkyhighFactoryImpl.initialize(context, skyhighInitParms.skyhighFactoryParms)
        SkyhighAdsDelegate.vastEventProcessor = VastEventProcessorImpl(context)
        SkyhighAdsDelegate.batsEventProcessor = BatsEventProcessorImpl(skyhighInitParms.snoopyManager)
        Log.d(getTAG(), "Initialized Skyhigh: $skyhighInitParms")
    }

    /**
     * Retry count, connect timeout and read timeout are passed in that order. Each one is taken
     * unchanged from the feature manager.
     */
    private fun getSkyhighNetworkPolicyConfig(): SkyhighNetworkPolicyConfig {
        return SkyhighNetworkPolicyConfig(featureManager.networkPolicyMaxRetries,
                featureManager.networkPolicyConnectTimeoutMS,
                featureManager.networkPolicyReadTimeoutMS
        )
    }

    override fun onSkyhighAdsDelegateResolved() {
        init(createSkyhighInitParms())
    }
}
