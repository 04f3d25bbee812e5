/*
 * Logs the two promotion links on the item promotions screen to Flurry: a coupon click carries the
 * coupon code as link name, a campaign click carries the campaign name, and either value may be
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

class ProductItemPromotionTracker {

    fun logCupidCampaignCodeClicked(code: String?) {
        FlurryTracker.logEvent(
            "common_coupon_click",
            ECEventParams().apply {
                setScreenName(FlurryTracker.SCREEN_NAME_ITEM_PROMOTIONS)
                setLinkName(code)
            })
    }

    fun logCupidCampaignNameClicked(name: String?) {
        FlurryTracker.logEvent(
            "common_promot_click",
            ECEventParams().apply {
                setScreenName(FlurryTracker.SCREEN_NAME_ITEM_PROMOTIONS)
                setLinkName(name)
            })
    }
}
