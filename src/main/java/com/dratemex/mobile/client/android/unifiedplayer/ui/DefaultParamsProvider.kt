/*
 * Supplies the base parameter set for SnoopyManager events: each call builds a new ParamBuilder
 * carrying the event tag "V" and the given siteId.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

internal class DefaultParamsProvider(private val siteId: String) : SnoopyManager.DefaultVideoParamProvider {

    override fun getDefaultParams(): SnoopyManager.ParamBuilder {
        return SnoopyManager.ParamBuilder.newInstance()
                .withParam(SnoopyManager.Params.EVENT_TAG_KEY,
                        "V")
                .withParam(SnoopyManager.Params.SITE, siteId)
    }

}
