/*
 * Supplies Skyhigh instances to SkyhighAdsDelegate from parameters held in companion statics.
 * initialize stores the context and parameters and then registers a new factory on the delegate.
 * Each create call builds a fresh network service, Thunderball resolver and client config from
 * those statics. Calling create before initialize fails with UninitializedPropertyAccessException
 * from the lateinit fields.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import android.content.Context
import android.util.Log

import com.dratemex.mobile.ad.client.Skyhigh
import com.dratemex.mobile.ad.client.SkyhighFactory
import com.dratemex.mobile.ad.client.extensions.getTAG
import com.dratemex.mobile.ad.client.model.ClientConfig
import com.dratemex.mobile.ad.client.resolver_thunderball.ThunderballAdResolver
import com.dratemex.mobile.ad.client.resolver_thunderball.ThunderballConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.skyhigh.SkyhighAdsDelegate

// This class is instantiated/called by SkyhighAdsDelegate to trigger creation of the Skyhigh object
class SkyhighFactoryImpl : SkyhighFactory {

    override fun create(): Skyhigh {
        Log.d(getTAG(), "")

        // Both Thunderball endpoints come from the stored parameters. The adbreaks slot holds
        // whichever breaks endpoint SkyhighInit chose by player bucket.
        val thunderballConfig = ThunderballConfig(tbAdsEndpoint = skyhighFactoryParms.thunderballAdsEndpoint,
                tbAdBreaksEndpoint = skyhighFactoryParms.thunderballAdbreaksEndpoint)

        val skyhighNetworkService = SkyhighNetworkService(context, skyhighFactoryParms.skyhighNetworkPolicyConfig)
        val videoAdResolverImpl = ThunderballAdResolver(thunderballConfig, skyhighNetworkService)

        // Inside with, the bare names resolve to properties of the stored parameters, in
        // ClientConfig's positional order.
        val clientConfig = with(skyhighFactoryParms) {
            ClientConfig(networkHeaders,
                    vsdkVersion,
                    asdkVer,
                    appName,
                    os,
                    region,
                    devType,
                    pbckt,
                    site
                )
        }
        val skyhigh = Skyhigh(clientConfig, videoAdResolverImpl)
        return skyhigh
    }

    companion object {

        /**
         * Written only by initialize and shared by every factory instance, so re-initializing
         * changes what later create calls build.
         */
        lateinit var skyhighFactoryParms: SkyhighFactoryParms
        lateinit var context: Context

        // Call this method to tell SapiMediaItemProvider the class who will process the SAPI ads response for Skyhigh
        fun initialize(context: Context, skyhighFactoryParms: SkyhighFactoryParms ) {
            // The statics are set before the factory is registered, so by the time the delegate
            // receives the factory, its create can read them.
            SkyhighFactoryImpl.skyhighFactoryParms = skyhighFactoryParms
            SkyhighFactoryImpl.context = context
            SkyhighAdsDelegate.skyhighFactory = SkyhighFactoryImpl()
        }
    }

}
