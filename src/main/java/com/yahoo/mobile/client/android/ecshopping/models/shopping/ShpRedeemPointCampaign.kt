/*
 * Holds one redeem-point campaign in which every field is a nullable String, timestamps and award
 * amounts included, so callers must parse numbers and times themselves. The companion supplies two
 * fixed type strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpRedeemPointCampaign(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val url: String? = null,
    val startTs: String? = null,
    val endTs: String? = null,
    val deliveryTs: String? = null,
    val awardPoint: String? = null,
    val awardPercent: String? = null,
    val awardType: String? = null,
    val awardMaxPointLimit: String? = null,
    val awardThresholdType: String? = null,
    val awardCondition: String? = null
) {
    companion object {
        const val TYPE_POINT = "POINT"
        const val TYPE_PERCENT = "PERCENT"
    }
}
