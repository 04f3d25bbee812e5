/*
 * Supplies Compose previews with four redeem-point campaign samples that share id, text, link and
 * timestamps and differ only in their reward fields. Together they form a two-by-two grid: a POINT
 * award with awardPoint or a PERCENT award with awardPercent, each shown first without and then
 * with an awardMaxPointLimit cap.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaign

/**
 * Every field is passed as a String literal, including numbers such as the point amount and
 * ISO-8601 timestamps with a +08:00 offset, and each sample's delivery time comes after its end
 * time.
 */
internal class RedeemPointCampaignProvider : PreviewParameterProvider<ShpRedeemPointCampaign> {
    /**
     * A getter rather than an initialiser, so each read of values builds a new sequence with fresh
     * campaign objects, unlike the other providers here, which create theirs once. The order is
     * POINT 10, PERCENT 5, POINT 10 capped at 200, then PERCENT 5 capped at 200, so reward fields
     * a sample omits fall back to whatever defaults the model declares.
     */
    override val values: Sequence<ShpRedeemPointCampaign>
        get() = sequenceOf(
            ShpRedeemPointCampaign(
                id = "32712",
                description = "贈點活動測試-限定區子站父子類,無排除",
                title = "贈點活動測試-限定區,無排除",
                url = "/activity/activity950?p=all2-00-221004-sampletest1",
                startTs = "2023-08-19T00:00:00+08:00",
                endTs = "2033-12-31T23:59:59+08:00",
                deliveryTs = "2034-01-20T00:00:00+08:00",
                awardPoint = "10",
                awardType = "POINT",
                awardThresholdType = "ORDER_PRICE_ACC_THRESHOLD",
                awardCondition = "ONCE_A_DAY"
            ),
            ShpRedeemPointCampaign(
                id = "32712",
                description = "贈點活動測試-限定區子站父子類,無排除",
                title = "贈點活動測試-限定區,無排除",
                url = "/activity/activity950?p=all2-00-221004-sampletest1",
                startTs = "2023-08-19T00:00:00+08:00",
                endTs = "2033-12-31T23:59:59+08:00",
                deliveryTs = "2034-01-20T00:00:00+08:00",
                awardPercent = "5",
                awardType = "PERCENT",
                awardThresholdType = "ORDER_PRICE_ACC_THRESHOLD",
                awardCondition = "ONCE_A_DAY"
            ),
            ShpRedeemPointCampaign(
                id = "32712",
                description = "贈點活動測試-限定區子站父子類,無排除",
                title = "贈點活動測試-限定區,無排除",
                url = "/activity/activity950?p=all2-00-221004-sampletest1",
                startTs = "2023-08-19T00:00:00+08:00",
                endTs = "2033-12-31T23:59:59+08:00",
                deliveryTs = "2034-01-20T00:00:00+08:00",
                awardPoint = "10",
                awardType = "POINT",
                awardMaxPointLimit = "200",
                awardThresholdType = "ORDER_PRICE_ACC_THRESHOLD",
                awardCondition = "ONCE_A_DAY"
            ),
            ShpRedeemPointCampaign(
                id = "32712",
                description = "贈點活動測試-限定區子站父子類,無排除",
                title = "贈點活動測試-限定區,無排除",
                url = "/activity/activity950?p=all2-00-221004-sampletest1",
                startTs = "2023-08-19T00:00:00+08:00",
                endTs = "2033-12-31T23:59:59+08:00",
                deliveryTs = "2034-01-20T00:00:00+08:00",
                awardPercent = "5",
                awardType = "PERCENT",
                awardMaxPointLimit = "200",
                awardThresholdType = "ORDER_PRICE_ACC_THRESHOLD",
                awardCondition = "ONCE_A_DAY"
            )
        )
}
