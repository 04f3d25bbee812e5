package com.dratemex.mobile.client.android.analytics

import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData

/**
 * Values of an open measurement session that every event of the session carries: the ad it
 * watches, the hosts of its verification scripts, the partner name and the version of the
 * measurement service script.
 */
data class OMStickyParameters(val customReferenceData: OMCustomReferenceData,
                              val verificationHosts: String?,
                              val partnerName: String?,
                              val serviceScriptVersion: String?)
