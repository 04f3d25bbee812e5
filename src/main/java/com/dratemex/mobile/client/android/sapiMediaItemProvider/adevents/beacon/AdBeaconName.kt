/*
 * Gives each ad beacon event the short string name that goes out for it. Callers read beaconName,
 * not the enum constant's own name.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon

internal enum class AdBeaconName(val beaconName: String) {
    AD_REQUEST("ad_req"),
    AD_OPPORTUNITY("ad_oppty"),
    AD_CALL_FALLBACK("ad_callf"),
    AD_CALL("ad_call"),
    AD_ERROR("ad_err"),
    AD_DELIVERY_ATTEMPT("ad_dlvf"),
    AD_DELIVERY("ad_dlv"),
    AD_VIEW("ad_view"),
    AD_PROGRESS("ad_prog"),
    AD_COMPLETE("ad_comp"),
    AD_CLICK("ad_click"),
    VIDEO_NOT_COMPLETE("v_ncomp"),
    INVALID_STATE_EVENT("invalid_state_event"),
    AD_RESOLVER_ERROR_EVENT("ad_rsv"),
    AD_INFO_TB("ad_info")
}
