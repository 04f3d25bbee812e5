package com.yahoo.mobile.client.android.ecshopping.uimodels

/**
 * A daily deals section of the discovery stream that came from a recommendation request; its
 * display is logged with the id and country of that request.
 */
interface ShpDailyDealsSectionUIModel : ShpUiModel<Any> {
    val serviceRequestId: String?
    val requestCountryCode: String?
}
