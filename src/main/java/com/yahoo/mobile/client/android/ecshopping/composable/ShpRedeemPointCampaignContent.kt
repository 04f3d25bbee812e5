/*
 * Renders the detail content for a redeem-point campaign as a vertically scrolling column: the
 * title, the campaign period, an award line beside an icon, a divider, and then a description
 * section. The composable reads campaign fields directly and hands text building to three private
 * formatters. Missing data becomes an empty string, or null for the award limit, so the layout
 * still composes. A preview wraps the content in ShpTheme, with campaigns supplied by
 * RedeemPointCampaignProvider, and initializes AndroidThreeTen before rendering.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

@Preview(showBackground = true, widthDp = 375)
@Composable
private fun PreviewShpRedeemPointCampaignContent(
    @PreviewParameter(RedeemPointCampaignProvider::class) campaign: ShpRedeemPointCampaign
) {
    val context = LocalContext.current
    // Loads ThreeTen's time-zone data inside the preview, so the date formatting below can run
    // there.
    AndroidThreeTen.init(context)

    ShpTheme {
        ShpRedeemPointCampaignContent(
            campaign = campaign,
        )
    }
}

@Composable
internal fun ShpRedeemPointCampaignContent(
    campaign: ShpRedeemPointCampaign
) {
    // Recomputed only when the campaign's start or end timestamp changes.
    val formattedCampaignDuration = remember(campaign.startTs, campaign.endTs) {
        formatCampaignDuration(campaign.startTs, campaign.endTs)
    }

    // Padding covers start, top and end only; the trailing Spacer supplies the bottom gap, and
    // verticalScroll lets a long description scroll.
    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 12.dp, end = 16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null title renders as empty text rather than removing the line, so the items below
        // keep their positions.
        Text(
            text = campaign.title ?: "",
            fontSize = 16.sp,
            fontWeight = FontWeight.W600,
            color = ShpTheme.colors.shpTagPrimary
        )
        // This line is empty when either timestamp is missing, but it still takes its 12dp of
        // vertical padding.
        Text(
            modifier = Modifier.padding(vertical = 12.dp),
            text = formattedCampaignDuration,
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            color = ShpTheme.colors.shpTextTertiary
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The icon is decorative, so it has a null contentDescription.
            Image(
                painter = painterResource(id = R.drawable.shp_ic_redeem_point),
                contentDescription = null
            )
            Column(
                modifier = Modifier
                    .padding(start = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = formatAwardTitle(campaign),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W600,
                        color = ShpTheme.colors.shpTextPrimary
                    )
                    // The limit text is composed only when awardMaxPointLimit is non-null. It sits
                    // directly after the award title in the same row.
                    formatAwardLimit(campaign)?.let {
                        Text(
                            text = it,
                            fontSize = 16.sp,
                            color = ShpTheme.colors.shpTextPrimary
                        )
                    }
                }
            }
        }
        Divider(
            modifier = Modifier.padding(top = 12.dp, bottom = 12.dp),
            thickness = 1.dp,
            color = ShpTheme.colors.shpSingleLineSecondary
        )
        Text(
            modifier = Modifier.padding(bottom = 12.dp),
            text = "活動說明",
            fontSize = 16.sp,
            fontWeight = FontWeight.W600,
            color = ShpTheme.colors.shpTextPrimary
        )
        Text(
            text = campaign.description ?: "",
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            color = ShpTheme.colors.shpTextPrimary
        )
        // The fixed 80dp gap extends the scrollable content past the end of the description.
        Spacer(modifier = Modifier.height(80.dp))
    }
}

/**
 * Returns an empty string if either end of the range is null. Otherwise both timestamps go through
 * the same ISO conversion with the "yyyy/MM/dd HH:mm" pattern and are joined as "活動時間: start ~
 * end".
 */
private fun formatCampaignDuration(startTs: String?, endTs: String?): String {
    return if (startTs == null || endTs == null) {
        ""
    } else {
        val start = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(startTs, "yyyy/MM/dd HH:mm")
        val end = ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(endTs, "yyyy/MM/dd HH:mm")
        "活動時間: $start ~ $end"
    }
}

private fun formatAwardTitle(campaign: ShpRedeemPointCampaign): String {
    // Matches awardType exactly and is case-sensitive. For example, "POINT" with awardPoint "50"
    // gives "50點 點數回饋", and "PERCENT" with "5" gives "5% 點數回饋". Any other type, including null,
    // yields an empty title.
    return when (campaign.awardType) {
        "POINT" -> campaign.awardPoint + "點 點數回饋"
        "PERCENT" -> campaign.awardPercent + "% 點數回饋"
        else -> ""
    }
}

private fun formatAwardLimit(campaign: ShpRedeemPointCampaign): String? {
    // For example, a limit of 100 gives "（最高上限100點）". A null limit returns null, which makes the
    // caller skip the Text.
    return campaign.awardMaxPointLimit?.let {
        "（最高上限${it}點）"
    }
}
